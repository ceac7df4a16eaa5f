// Stand-in for the ShareSDK share and sign-in SDK: one platform account. authorize() opens the SDK's authorize page
// (AuthorizeActivity), whose confirm makes the account locally; shares are kept in memory, the friend list is empty;
// answers go to the listener on ShareSDK's background thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_GETTING_FRIEND_LIST = 2;
    private static final int ACTION_SHARE = 9;
    /** What was shared, by platform name. */
    private static final HashMap<String, ArrayList<ShareParams>> shared = new HashMap<String, ArrayList<ShareParams>>();

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** Opens the authorize page; its answer comes through authorized(). */
    public void authorize() {
        context.startActivity(new Intent(context, AuthorizeActivity.class).putExtra(AuthorizeActivity.EXTRA_PLATFORM, name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The authorize page's answer: a confirm signs in and completes, else the authorization is cancelled. */
    void authorized(final boolean confirmed) {
        ShareSDK.post(new Runnable() {
            public void run() {
                PlatformActionListener l = listener;
                if (!confirmed) {
                    if (l != null) {
                        l.onCancel(Platform.this, ACTION_AUTHORIZING);
                    }
                    return;
                }
                signIn();
                complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }

    /** Signs in first when there is no account, as sharing needs one. */
    public void share(final ShareParams sp) {
        ShareSDK.post(new Runnable() {
            public void run() {
                if (!isValid()) {
                    signIn();
                }
                synchronized (shared) {
                    if (!shared.containsKey(name)) {
                        shared.put(name, new ArrayList<ShareParams>());
                    }
                    shared.get(name).add(sp);
                }
                complete(ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** Answers with no friends, under the keys each platform's list uses. */
    public void listFriend(int count, int page, String account) {
        ShareSDK.post(new Runnable() {
            public void run() {
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("users", new ArrayList<HashMap<String, Object>>());
                res.put("total_number", 0);
                res.put("info", new ArrayList<HashMap<String, Object>>());
                res.put("hasnext", 1);
                complete(ACTION_GETTING_FRIEND_LIST, res);
            }
        });
    }

    private void signIn() {
        String id = UUID.randomUUID().toString().replace("-", "");
        db.put("userID", name.toLowerCase() + "_" + id.substring(0, 12));
        db.put("nickname", name + " " + id.substring(0, 6));
        db.put("token", UUID.randomUUID().toString().replace("-", ""));
        db.put("secret", UUID.randomUUID().toString().replace("-", ""));
    }

    private void complete(int action, HashMap<String, Object> res) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onComplete(this, action, res);
        }
    }

    /** What to share; each platform's own ShareParams adds its fields. */
    public static class ShareParams {
        public String title;
        public String text;
        public String imagePath;
    }
}
