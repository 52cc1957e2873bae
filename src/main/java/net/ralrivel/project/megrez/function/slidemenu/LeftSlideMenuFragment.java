/*
 * Builds the left slide menu of MainTabActivity: a header with the logged-in user's avatar, real
 * name and signature, the tenant name, and entries that open other screens. onCreateView inflates
 * the layout once and keeps it in rootView. It also makes this fragment the click listener of the
 * avatar, personal info and setting views. Each onResume refills the user fields from
 * LoginUserManager and reapplies the header background from ThemeManager, so changes made
 * elsewhere show when the menu comes back. onClick maps the clicked view id to an activity,
 * started with the host activity as context.
 */
package net.ralrivel.project.megrez.function.slidemenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.function.educational.MyActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.function.set.SettingActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class LeftSlideMenuFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private android.widget.LinearLayout headerLayout;
    private RoundedImageView avatarImage;
    private TextView realNameText;
    private TextView signText;
    private LinearLayout settingLayout;
    private LinearLayout personalInfoLayout;
    private TextView tenantNameText;

    /**
     * Host activity, cast in onCreate and used as the intent context in onClick; the fragment must
     * sit in a MainTabActivity or the cast throws ClassCastException.
     */
    private MainTabActivity mainActivity;

    /**
     * 刷新头部背景
     */
    private void updateHeaderBackground() {
        // The current theme config is read on every call, so a theme switched while another screen
        // was open takes effect on the next onResume.
        ThemeManager themeMgr = ThemeManager.getInstance();
        AppConfig appConfig = themeMgr.getConfig();
        headerLayout.setBackgroundResource(appConfig.getHeaderBackgroundResId());
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // With no logged-in user the method returns without touching the views, so they keep
        // whatever they showed before.
        User user = LoginUserManager.getInstance().getCurrentUser();
        if (user != null) {
            String url;
            
            // 主页头像
            this.avatarImage.setImageResource(R.mipmap.default_avatar);
            // The default avatar was set just above, so only a non-empty avatar path starts a
            // load; otherwise the default stays.
            if (StringUtils2.isNotEmpty(user.getAvatar())) {
                // The full address is the web base URL followed by the thumbnail form of the
                // stored avatar path, as produced by AppContext.
                url = EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(user.getAvatar());
                ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
                    url, this.avatarImage, getResources().getDrawable(R.mipmap.default_avatar),
                    new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable resolvedDrawable, String forimageUrl,
                                ImageView imageView) {
                            // On a null drawable the default avatar is put back instead of leaving
                            // the view without an image.
                            if (resolvedDrawable != null) {
                                imageView.setImageDrawable(resolvedDrawable);
                            } else {
                                imageView.setImageResource(R.mipmap.default_avatar);
                            }
                        }
                    });
            }
            
            // 用户姓名
            this.realNameText.setText(user.getRealName());
            
            // 个性签名
            String sign = user.getSiganature();
            // An empty or missing signature shows the default_sign string.
            if (StringUtils2.isNotEmpty(sign)) {
                this.signText.setText(sign);
            } else {
                this.signText.setText(getString(R.string.default_sign));
            }
        }
    }
    
    /**
     * 校验用户登录
     */
    public void checkUserLogin() {
        User user = LoginUserManager.getInstance().getCurrentUser();
        if (user == null) {
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for ids without a target, so only the three mapped views start an activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.main_left_fragment_avatar_image :
                intent = new Intent(mainActivity, MyActivity.class);
                break;
            case R.id.main_left_fragment_personal_info_llay :
                intent = new Intent(mainActivity, PersionalInformationActivity.class);
                break;
            case R.id.main_left_fragment_setting_llay :
                intent = new Intent(mainActivity, SettingActivity.class);
                break;
            // Any other view id only shows a long toast.
            default :
                Toast.makeText(getActivity(), "功能尚未开通,敬请期待!", Toast.LENGTH_LONG).show();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is available once the fragment is attached, so the host is cached here for
        // onClick.
        this.mainActivity = (MainTabActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is created and the fragment shows nothing.
        if (container == null) {
            return null;
        }
        // The inflated view is kept across calls, so later calls return the same widgets and
        // listeners instead of inflating again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.main_left_fragment, container, false);

        // headerLayout
        headerLayout = (LinearLayout) rootView.findViewById(R.id.main_left_fragment_header_llay);

        // avatarImage 头像
        avatarImage = (RoundedImageView) rootView.findViewById(R.id.main_left_fragment_avatar_image);
        avatarImage.setOnClickListener(this);

        // realNameText
        realNameText = (TextView) rootView.findViewById(R.id.main_left_fragment_realName);

        // signText
        signText = (TextView) rootView.findViewById(R.id.main_left_fragment_sign);

        // settingLayout
        settingLayout = (LinearLayout) rootView.findViewById(R.id.main_left_fragment_setting_llay);
        settingLayout.setOnClickListener(this);

        // personalInfoLayout
        personalInfoLayout = (LinearLayout) rootView.findViewById(R.id.main_left_fragment_personal_info_llay);
        personalInfoLayout.setOnClickListener(this);

        // tenantNameText
        tenantNameText = (TextView) rootView.findViewById(R.id.main_left_fragment_tenant_name);
        // The tenant name is set only when the view is first inflated; onResume does not refresh
        // it.
        tenantNameText.setText(ThemeManager.getInstance().getConfig().getTenantName());
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so the fields used by the refresh methods are already bound.
        super.onResume();
        // 刷新用户信息
        this.refreshUserInfo();
        
        // 刷新头部背景
        updateHeaderBackground();
        
        // 校验用户是否登录
        this.checkUserLogin();
    }
}
