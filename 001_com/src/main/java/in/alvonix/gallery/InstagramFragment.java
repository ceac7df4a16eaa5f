/*
 * Shows the signed-in user's recent remote photos in a grid, or a login prompt when no access
 * token is stored. onCreateView either inflates the login stub or starts loadMedia, and the
 * response callback fills the ThumbnailAdapter. Taps go through the activity's SelectionManager,
 * either to toggle a pick or to return one URI. refresh is the way back in after authorization.
 * onFullscreenClosed redraws the grid because the preview may have changed the selection.
 */
package in.alvonix.gallery;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;

import in.alvonix.international.AppPrefs;

import java.util.List;

import org.json.JSONObject;

public class InstagramFragment extends Fragment implements GalleryActivity.GalleryContent {
    private GridView gridView;
    private View progressView;
    private SelectionManager selection;
    private ThumbnailAdapter adapter;
    private View loginView;
    private TextView loginButton;
    private GalleryActivity activity;
    /**
     * The preview control sits inside a grid cell, so its parent is the cell, and
     * getPositionForView maps that cell back to an adapter position for the fullscreen pager.
     */
    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup item = (ViewGroup) view.getParent();
            int pos = gridView.getPositionForView(item);
            activity.showFullscreen(adapter.getItems(), pos);
        }
    };
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // In select mode a tap toggles the pick; select returns false once the maximum count
            // is reached, and then the thumb stays unchecked and a toast is shown.
            if (selection.isSelectMode()) {
                PhotoThumbView thumb = (PhotoThumbView) view;
                MediaItem media = adapter.getItemAt(pos);
                if (thumb.isChecked()) {
                    selection.deselect(media);
                    thumb.setChecked(false);
                } else {
                    if (selection.select(media)) {
                        thumb.setChecked(true);
                    } else {
                        Toast.makeText(activity, getString(R.string.pb_choose_limit_exceed),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Outside select mode a single tap ends picking with that item's full-size URI.
                activity.returnUri(adapter.getItemAt(pos).getUri());
            }
        }
    };
    private ApiCallback responseCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject response) {
            progressView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            List<JSONObject> list = JsonHelper.getJsonObjectList(response, "data");
            // Clearing before adding makes each response replace the grid contents rather than
            // append to them, so a refresh does not duplicate items.
            adapter.getItems().clear();
            for (JSONObject item : list) {
                String type = JsonHelper.getString(item, "type");
                // Only entries of type "image" are kept and any other type is skipped, so the grid
                // can hold fewer than the 30 requested; the standard-resolution URL becomes the
                // item URI and the thumbnail URL its thumbnail.
                if (type.equals("image")) {
                    JSONObject image = JsonHelper.getJsonObject(item, "images");
                    JSONObject thumb = JsonHelper.getJsonObject(image, "thumbnail");
                    JSONObject standard = JsonHelper.getJsonObject(image, "standard_resolution");
                    adapter.addItem(MediaItem.createRemote(
                            JsonHelper.getString(standard, "url"),
                            JsonHelper.getString(thumb, "url")));
                }
            }
            // addItem does not notify, so the adapter is told once here after the whole batch.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the adapter and selection manager exist when the
        // views bind. The host must be a GalleryActivity, and the preview listener must be set
        // before the grid creates any cells.
        activity = (GalleryActivity) getActivity();
        adapter = new ThumbnailAdapter(activity);
        selection = activity.getSelectionManager();
        adapter.setPreviewListener(previewClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_instagram, null);
        gridView = (GridView) view.findViewById(R.id.frag_instagram_grid);
        progressView = view.findViewById(R.id.frag_instagram_progress);
        // The grid stays hidden until a response arrives or refresh shows it.
        gridView.setVisibility(View.GONE);
        // Without a stored token the login layout is inflated from the stub and its button hands
        // off to the activity's authorization flow; otherwise loginView stays null.
        if (TextUtils.isEmpty(AppPrefs.getInstagramToken())) {
            progressView.setVisibility(View.GONE);
            ViewStub stub = (ViewStub) view.findViewById(R.id.frag_instagram_stub);
            loginView = stub.inflate();
            loginButton = (TextView) loginView.findViewById(R.id.frag_instagram_login_button);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startInstagramAuth();
                }
            });
        } else {
            progressView.setVisibility(View.VISIBLE);
            loadMedia();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean handleBackPress() {
        // Back is not consumed here, leaving it to the activity.
        return false;
    }

    @Override
    public void refresh() {
        // loginView is non-null only when the fragment opened without a token; hiding it makes
        // room for the grid that the new request fills.
        if (loginView != null) {
            loginView.setVisibility(View.GONE);
        }
        gridView.setVisibility(View.VISIBLE);
        loadMedia();
    }

    @Override
    public void onFullscreenClosed() {
        // Rebinding the visible cells reapplies each thumb's checked state from the selection,
        // which the preview may have changed.
        gridView.invalidateViews();
    }

    private void loadMedia() {
        RequestParams params = new RequestParams();
        // The token is read at call time, so a token saved after authorization is the one refresh
        // uses; at most 30 recent items are requested.
        params.put("access_token", AppPrefs.getInstagramToken());
        params.put("count", 30);
        ApiClient.getInstance().request(ApiConfig.getInstagramApiUrl() + "/v1/users/self/media/recent/?", "GET",
                params, responseCallback, null);
    }
}
