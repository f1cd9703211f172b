/*
 * Home screen for a TV remote: three tabs swap a shared fragment container, and a router entry
 * searches for NAS devices. Moving focus onto a tab selects its page, and the focusable flags of
 * the tab views steer where D-pad focus can land. The router dialog is driven by a NasBoxService
 * observer whose callbacks update the dialog on the UI thread. Picking a device selects it, starts
 * WifiDiskService and refreshes the current media fragment. On first data load it asks for storage
 * permissions and opens the router search if LoadingActivity selected no device.
 */
package com.peltetec.tv.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.service.NasBoxService;
import com.peltetec.tv.service.WifiDiskService;
import com.peltetec.tv.ui.dialog.BaseDialog;
import com.peltetec.tv.ui.dialog.RouterDialog;
import com.peltetec.tv.ui.fragments.MainHomeFragment;
import com.peltetec.tv.ui.fragments.MainMoviesFragment;
import com.peltetec.tv.ui.fragments.MainPhotosFragment;
import com.peltetec.tv.utils.FocusUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    private LinearLayout tabHome, tabMovies, tabPhotos, routerLayout;
    private TextView routerName;
    private RouterDialog mRouterDialog = null; //路由器搜索对话框
    private FragmentManager mFragmentManager;
    private MainHomeFragment homeFragment = new MainHomeFragment();
    private MainMoviesFragment moviesFragment = new MainMoviesFragment();
    private MainPhotosFragment photosFragment = new MainPhotosFragment();

    /**
     * Starts at -1 so the first setCurrentItemView(0) differs from it and really loads the home
     * fragment.
     */
    private int currentPageIndex = -1;

    /**
     * Finishes the calling activity, so back from here does not return to the loading screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {

        tabHome = (LinearLayout) findViewById(R.id.tabHome);
        tabHome.requestFocus();
        tabMovies = (LinearLayout) findViewById(R.id.tabMovies);
        tabPhotos = (LinearLayout) findViewById(R.id.tabPhotos);
        routerLayout = (LinearLayout) findViewById(R.id.routerLayout);
        routerName = (TextView) findViewById(R.id.routerName);
        // Shows the stored NAS box name, or the not-connected text when none has been set.
        routerName.setText(TextUtils.isEmpty(MyRequest.NAS_BOX_NAME) ? "未连接" : MyRequest.NAS_BOX_NAME);
        initFragment();
        checkUpdate();
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        setCurrentItemView(0);
    }

    @Override
    protected void listener() {
        routerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRouterDialog = new RouterDialog(mContext);
                mRouterDialog.setListener(routerClickListener).show();
                NasBoxService.setObserver(observer);
                startService(new Intent(mContext, NasBoxService.class));
            }
        });

        tabHome.setOnFocusChangeListener(mTabOnFocusChangeListener);
        tabMovies.setOnFocusChangeListener(mTabOnFocusChangeListener);
        tabPhotos.setOnFocusChangeListener(mTabOnFocusChangeListener);
        routerLayout.setOnFocusChangeListener(mTabOnFocusChangeListener);
    }


    @Override
    protected void initDatas() {
        super.initDatas();
        // Asks for both storage permissions with request code 100 and shows the library's
        // rationale dialog when the system asks for one.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 这里使用一个Dialog询问用户是否继续授权。
                        AndPermission.rationaleDialog(mContext, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    }
                }).start();

        // False when LoadingActivity went through its saved-device path or hit a discovery error,
        // so the user is offered the router search here.
        if(!LoadingActivity.isSelected){
            mRouterDialog = new RouterDialog(mContext);
            mRouterDialog.setListener(routerClickListener).show();
            NasBoxService.setObserver(observer);
            startService(new Intent(mContext, NasBoxService.class));
        }
    }

    /**
     * Shared by all four tab-bar views and run on both gain and loss of focus.
     */
    private View.OnFocusChangeListener mTabOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // While focus is inside the bar, all four views are focusable so the D-pad can move
            // between them. Once it leaves, only the current page's tab stays focusable, so focus
            // coming back into the bar lands on the selected tab; routerLayout stays unfocusable
            // until then.
            if (tabHome.hasFocus() ||
                    tabMovies.hasFocus() ||
                    tabPhotos.hasFocus() ||
                    routerLayout.hasFocus()) {
                setFocusStatus(tabHome, true);
                setFocusStatus(tabMovies, true);
                setFocusStatus(tabPhotos, true);
                setFocusStatus(routerLayout, true);
            } else {
                setFocusStatus(tabHome, false);
                setFocusStatus(tabMovies, false);
                setFocusStatus(tabPhotos, false);
                setFocusStatus(routerLayout, false);
                if (currentPageIndex == 0) {
                    setFocusStatus(tabHome, true);
                } else if (currentPageIndex == 1) {
                    setFocusStatus(tabMovies, true);
                } else if (currentPageIndex == 2) {
                    setFocusStatus(tabPhotos, true);
                }
            }
            // Focus doubles as selection: gaining focus enlarges the view to 1.1 and switches to
            // its page, while routerLayout only scales.
            if (hasFocus) {
                view.animate().scaleX(1.1f).scaleY(1.1f).start();
                if (view == tabHome) {
                    setCurrentItemView(0);
                } else if (view == tabMovies) {
                    setCurrentItemView(1);
                } else if (view == tabPhotos) {
                    setCurrentItemView(2);
                }
            } else {
                view.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        }
    };

    private void setFocusStatus(View view, boolean focus) {
        view.setFocusable(focus);
        view.setFocusableInTouchMode(focus);
        view.setClickable(focus);
    }

    /**
     * Applies the same focus rule as when focus leaves the bar, but for a page chosen by the
     * caller. For example, changePage(1) leaves only tabMovies focusable and shows the movies
     * fragment. An index outside 0 to 2 leaves no tab focusable and swaps no fragment.
     */
    public void changePage(int pageIndex) {
        setFocusStatus(tabHome, false);
        setFocusStatus(tabMovies, false);
        setFocusStatus(tabPhotos, false);
        setFocusStatus(routerLayout, false);
        if (pageIndex == 0) {
            setFocusStatus(tabHome, true);
        } else if (pageIndex == 1) {
            setFocusStatus(tabMovies, true);
        } else if (pageIndex == 2) {
            setFocusStatus(tabPhotos, true);
        }
        setCurrentItemView(pageIndex);
    }


    /**
     * Does nothing if the page is already current. Otherwise it marks the chosen tab selected and
     * replaces the container with that tab's fragment instance; the three fragments are created
     * once and reused.
     */
    private void setCurrentItemView(int position) {
        if (currentPageIndex != position) {
            currentPageIndex = position;
            tabHome.setSelected(false);
            tabMovies.setSelected(false);
            tabPhotos.setSelected(false);

            switch (position) {
                case 0:
                    tabHome.setSelected(true);
                    mFragmentManager
                            .beginTransaction()
                            .replace(R.id.content_container, homeFragment)
                            .commit();
                    break;
                case 1:
                    tabMovies.setSelected(true);
                    mFragmentManager
                            .beginTransaction()
                            .replace(R.id.content_container, moviesFragment)
                            .commit();
                    break;
                case 2:
                    tabPhotos.setSelected(true);
                    mFragmentManager
                            .beginTransaction()
                            .replace(R.id.content_container, photosFragment)
                            .commit();
                    break;
            }
            FocusUtils.setSelectedChange(tabHome, 1.1f);
            FocusUtils.setSelectedChange(tabMovies, 1.1f);
            FocusUtils.setSelectedChange(tabPhotos, 1.1f);
        }
    }

    /**
     * Callbacks that touch mRouterDialog post their work with runOnUiThread. The dialog is always
     * created just before this observer is registered, so it is not null when they run.
     */
    private NasBoxService.Observer observer = new NasBoxService.Observer() {
        @Override
        public void connect() {
            NasBoxService.send();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRouterDialog.setSearchResult("正在搜索……");
                }
            });
        }

        @Override
        public void receive(final NasDeviceInfo nasDeviceInfo) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRouterDialog.addRouter(nasDeviceInfo);
                }
            });
        }

        @Override
        public void error(Exception e) {
            // The observer is dropped on error, so a new search through onResearch must register
            // it again.
            NasBoxService.delObserver();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRouterDialog.setSearchResult("未找到路由器，请连接路由器");
                }
            });
        }
    };

    private RouterDialog.ClickListener routerClickListener = new RouterDialog.ClickListener() {
        @Override
        public void onClose() {

        }

        @Override
        public void onResearch() {
            NasBoxService.setObserver(observer);
            startService(new Intent(mContext, NasBoxService.class));
        }

        @Override
        public void onClick(NasDeviceInfo nasDeviceInfo) {
            // Selecting a device also renames the router label and restarts WifiDiskService; only
            // the movies and photos pages are refreshed, not home.
            nasDeviceInfo.select();
            routerName.setText(nasDeviceInfo.getName());
            startService(new Intent(mContext, WifiDiskService.class));
            if (currentPageIndex == 1) {
                moviesFragment.refresh();
            } else if (currentPageIndex == 2) {
                photosFragment.refresh();
            }
        }
    };


    /**
     * onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back on key down and asks for confirmation. On OK it finishes and
        // System.exit(0) ends the whole process, not just this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            BaseDialog dialog = new BaseDialog(mContext, "退出", "确定退出云搬家TV?");
            dialog.setListener("确定", "再看看", new BaseDialog.ClickListener() {
                @Override
                public void ok() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void cancel() {
                }
            }).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
