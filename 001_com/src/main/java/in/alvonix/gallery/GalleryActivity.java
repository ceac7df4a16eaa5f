/*
 * Drives the photo picker screen. Intent extras set the orientation, the right-button title, the
 * choice mode and the min/max selection limits in a SelectionManager that the fragments reach
 * through SelectionProvider. Two tabs in a GalleryTabBar swap a local-gallery fragment and an
 * Instagram fragment into gallery_content. A PreviewFragment can be laid over them in
 * gallery_fullscreen. After Instagram auth or a ShareSDK login finishes, a handler message asks
 * the current content fragment to refresh. The picked URIs go back to the caller through
 * setResult.
 */
package in.alvonix.gallery;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.callarel.vimi.R;

import in.alvonix.auth.InstaAuth;
import in.alvonix.international.AppPrefs;
import in.alvonix.ui.DrawableSelectors;
import in.alvonix.ui.hlistview.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends Activity implements View.OnClickListener,
        PlatformActionListener, SelectionManager.SelectionProvider {
    
    private String rightButtonTitle;
    private SelectionManager selection;
    private GalleryTabBar tabBar;

    private HListView previewList;
    private SelectedAdapter previewAdapter;
    private View previewPanel;
    private TextView previewTitle;
    
    private View fullscreenContainer;
    private PreviewFragment fullscreenFragment;
    private boolean fullscreenShown;
    
    /**
     * Contract for the fragment in gallery_content: it may consume back presses, reload on
     * request, and react when the fullscreen preview closes.
     */
    public static interface GalleryContent {
        boolean handleBackPress();
        void refresh();
        void onFullscreenClosed();
    }

    
    
    /**
     * Created with the activity on the main thread, so sendEmptyMessage(2) from any callback runs
     * the refresh on the main thread. Message 2 refreshes the current content fragment; other
     * codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Fragment frag = getFragmentManager().findFragmentById(
                            R.id.gallery_content);
                    if (frag instanceof GalleryContent) {
                        ((GalleryContent) frag).refresh();
                    }
                    break;
                default:
                    break;
            }
            
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView: requestWindowFeature only works before content is set.
        // It also creates selection, which the checks below read.
        applyIntentOptions(getIntent());
        setContentView(R.layout.activity_gallery);

        View backBtn = findViewById(R.id.gallery_navi_back);
        
        fullscreenContainer = findViewById(R.id.gallery_fullscreen);
        backBtn.setOnClickListener(this);
        TextView rightBtn = (TextView) findViewById(R.id.gallery_navi_next);

        if (selection.isSelectMode()) {
            rightBtn.setOnClickListener(this);
            rightBtn.setText(rightButtonTitle);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        
        tabBar = (GalleryTabBar) findViewById(R.id.gallery_navi_title);
        
        // The preview strip exists only in select mode. Otherwise previewPanel, previewList,
        // previewTitle and previewAdapter stay null.
        if (selection.isSelectMode()) {
            ViewStub stub = (ViewStub) findViewById(R.id.gallery_stub);
            previewPanel = stub.inflate();
            previewList = (HListView) findViewById(R.id.gallery_preview_list);
            previewList.setSelector(new ColorDrawable(Color.TRANSPARENT));
            previewTitle = (TextView) findViewById(R.id.gallery_preview_title);

            LayoutTransition trans = new LayoutTransition();
            previewList.setLayoutTransition(trans);
            previewAdapter = new SelectedAdapter(this);
            previewList.setAdapter(previewAdapter);

        }

        // The local tab is added with selected true, so it is shown right away; the Instagram tab
        // loads only when tapped.
        tabBar.addTab(DrawableSelectors.createSelector(this,
                R.drawable.photo_library_normal,
                R.drawable.photo_library_selected), R.drawable.gallery_tab_left,
                new GalleryTab(this, LocalGalleryFragment.class), true);
        tabBar.addTab(DrawableSelectors.createSelector(this,
                R.drawable.instagram_normal,
                R.drawable.instagram_selected), R.drawable.gallery_tab_right,
                new GalleryTab(this, InstagramFragment.class));
    }
    
    /**
     * Request code 1 is the one onActivityResult answers by refreshing the content.
     */
    public void startInstagramAuth(){
        Intent intent = new Intent(this, InstaAuth.class);
        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        startActivityForResult(intent, 1);
    }
    
    
    /**
     * Ends the picker with a single URI as the result data, in contrast to the list returned by
     * the next button.
     */
    public void returnUri(String uri){
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The items and position are handed to selection before the fragment is attached, so
     * PreviewFragment can read them from there. The fragment is created once and reused; isAdded
     * stops it from being added twice.
     */
    public void showFullscreen(List<MediaItem> src, int pos) {
        // show fragment
        fullscreenContainer.setVisibility(View.VISIBLE);
        selection.setCurrentItems(src, pos);
        if( fullscreenFragment == null ){
            fullscreenFragment = (PreviewFragment) Fragment.instantiate( this, PreviewFragment.class.getName() );
        }
        
        if(!fullscreenFragment.isAdded()){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.gallery_fullscreen, fullscreenFragment).commit();
        }
        
        fullscreenShown = true;
    }
    
    /**
     * Hides the container, detaches the fragment and then tells the content fragment the preview
     * has closed.
     */
    public void hideFullscreen(){
        fullscreenContainer.setVisibility(View.GONE);
        if(fullscreenFragment != null){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(fullscreenFragment).commit();
        }
        fullscreenShown = false;
        Fragment frag = getFragmentManager().findFragmentById(R.id.gallery_content);
        if (frag instanceof GalleryContent) {
            ((GalleryContent) frag).onFullscreenClosed();
        }
    }

    /**
     * An open fullscreen preview takes the back press first. Next the content fragment may consume
     * it. Only then does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if( fullscreenShown ){
            hideFullscreen();
        } else {
            Fragment frag = getFragmentManager().findFragmentById(R.id.gallery_content);
            if( frag instanceof GalleryContent){
                if( ((GalleryContent)frag).handleBackPress() ){
                    return;
                }
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( resultCode == RESULT_OK ){
            switch (requestCode) {
                case 1:
                    handler.sendEmptyMessage(2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_navi_back:
                onBackPressed();
                break;
            case R.id.gallery_navi_next:
                // Example: with min 3 and one URI selected, the hint is formatted with 1 chosen
                // and 2 still needed. A null list counts as 0.
                ArrayList<String> list = selection.getSelectedUris();
                int min = selection.getMinCount();
                if( list == null || list.size() < min ){
                    // show not enough hint
                    int curr = 0;
                    if( list != null ){
                        curr = list.size();
                    }
                    String error = String.format(getString(R.string.pb_choose_not_enough), curr, min-curr);
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    
                } else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("result_uris", list);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public SelectionManager getSelectionManager() {
        return selection;
    }

    /**
     * The orientation extra goes straight to setRequestedOrientation. For 0, which is also the
     * default, the title bar is hidden and the window is made fullscreen.
     */
    private void applyIntentOptions(Intent intent) {
        
        int orientation = intent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(orientation);
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        if( intent.hasExtra("right_navi_title")){
            rightButtonTitle = intent.getStringExtra("right_navi_title");
        } else {
            rightButtonTitle = getString(R.string.next);
        }

        selection = new SelectionManager( this );
        // Choice mode defaults to 2, and only mode 2 gets the listener that keeps the preview
        // strip in sync.
        int choiceMode = intent.getIntExtra("choice_mode", ListView.CHOICE_MODE_MULTIPLE);
        selection.setMode(choiceMode);
        if(choiceMode == ListView.CHOICE_MODE_MULTIPLE){
            selection.setListener(new PreviewSelectionListener());
        }
        
        // The limits default to no maximum and a minimum of 0.
        int max = intent.getIntExtra("choice_max", Integer.MAX_VALUE);
        int min = intent.getIntExtra("choice_min", 0);
        selection.setLimits(max, min);
    }

    
    /**
     * Each selection callback updates the preview adapter and then the title. This needs the
     * preview views built in select mode.
     */
    private class PreviewSelectionListener implements
            SelectionManager.SelectionListener {
        @Override
        public void onItemSelected(MediaItem item) {
            previewAdapter.addUri(item);
            updatePreviewTitle();
        }

        @Override
        public void onItemDeselected(MediaItem item) {
            previewAdapter.removeUri(item);
            updatePreviewTitle();
        }
    }
    
    /**
     * Example: with max 9 and 4 selected, the title gets 4 and 5. The panel turns green once the
     * count reaches the minimum and is black below it.
     */
    private void updatePreviewTitle(){
        int curr = selection.getSelectedCount();
        previewTitle.setText(String.format(getString(R.string.preview_title_format), curr,
                selection.getMaxCount() - curr));
        if(curr < selection.getMinCount()){
            previewPanel.setBackgroundResource(R.color.background_black);
        } else {
            previewPanel.setBackgroundResource(R.color.background_green);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        
    }

    /**
     * Only a valid platform stores its token through AppPrefs and then asks the content to
     * refresh; cancel and error do nothing.
     */
    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {
        if( platform.isValid() ){
            String token = platform.getDb().getToken();
            AppPrefs.setFacebookToken( token);
            
            handler.sendEmptyMessage( 2 );
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        
    }
    
    /**
     * Tab entry for GalleryTabBar. show creates the fragment the first time, keeps it for later,
     * and replaces whatever is in gallery_content with it. Because of that replace, hide has
     * nothing to do.
     */
    public static class GalleryTab {
        private final GalleryActivity activity;
        private final Class<?> fragmentClass;
        private Fragment fragment;

        public GalleryTab(GalleryActivity activity, Class<?> clazz) {
            this.activity = activity;
            fragmentClass = clazz;
        }

        public void show() {
            FragmentTransaction ft = activity.getFragmentManager()
                    .beginTransaction();
            if (this.fragment == null) {
                this.fragment = Fragment.instantiate(activity,
                        fragmentClass.getName());
            }
            ft.replace(R.id.gallery_content, this.fragment).commit();
        }

        public void hide() {

        }
    }
}
