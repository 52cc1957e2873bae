/*
 * Helpers used around contacts: loading avatars into ImageViews, setting the sort letter that
 * groups contacts, auto-accepting friend requests, and reading the unread count of the new-friends
 * entry. The User overload of loadAvatar turns the avatar into a thumbnail URL and delegates to
 * the URL overload. That overload resolves relative paths against the configured web address and
 * uses the view tag to drop stale images.
 */
package net.ralrivel.project.megrez.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMClient;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.team.contacts.PinyinUtils;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

import java.util.Map;

/**
 * 联系人相关工具: 头像加载、排序字母、好友申请、未读数
 */
public class ContactUtils {

    /**
     * 加载用户头像(缩略图)
     */
    public static void loadAvatar(Context context, User user, ImageView imageView) {
        // A null user passes null to the thumbnail conversion instead of failing here.
        String avatar = user == null ? null : user.getAvatar();
        loadAvatar(context, imageView, AppContext.getInstance().toThumbUrl(avatar));
    }

    /**
     * 按地址加载头像,地址为相对路径时加上站点地址;为空或加载失败时显示默认头像
     */
    public static void loadAvatar(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // Clearing the tag makes any load still in flight for this view skip its result, because
        // the callback only applies an image whose URL equals the tag.
        if (StringUtils2.isEmpty(url)) {
            imageView.setTag(null);
            imageView.setImageResource(R.mipmap.default_avatar);
            return;
        }
        String path = url.toLowerCase().startsWith("http") ? url : EnvironmentConfig.getInstance().getWebUrl() + url;
        // The tag records the latest requested path. A view reused for another contact gets a new
        // tag, so a slower earlier load is dropped in the callback instead of showing the wrong
        // face.
        imageView.setTag(path);
        ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), path, imageView,
                context.getResources().getDrawable(R.mipmap.default_avatar), new ImageLoader2.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Drawable d, String url, ImageView v) {
                        if (d != null && url.equals(v.getTag())) {
                            v.setImageDrawable(d);
                        } else if (url.equals(v.getTag())) {
                            v.setImageResource(R.mipmap.default_avatar);
                        }
                    }
                });
    }

    /**
     * 设置联系人排序用的首字母(header): 姓名拼音的首字母大写,非字母时为"#"
     */
    public static void setSortKey(User user) {
        // Falls back from real name to nick to username, taking the first one that is not empty.
        String name = user.getRealName();
        if (StringUtils2.isEmpty(name)) {
            name = user.getNick();
        }
        if (StringUtils2.isEmpty(name)) {
            name = user.getUsername();
        }
        user.setHeader(firstLetter(name));
    }

    /**
     * Returns the uppercase initial of the first non-blank character. It returns "#" for blank
     * names, for characters the conversion fails on, and for any result outside A to Z; for
     * example, an initial of "3" fails the match and gives "#".
     */
    private static String firstLetter(String name) {
        if (StringUtils2.isBlank(name)) {
            return "#";
        }
        String letter;
        try {
            letter = PinyinUtils.toInitials(name.trim().substring(0, 1)).toUpperCase();
        } catch (NullPointerException e) {// 没有拼音的字符
            return "#";
        }
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * 好友申请(无需验证时): 自动同意申请,并作为已同意的消息保存到新朋友列表
     */
    public static void showInvite(InviteMessage msg) {
        // If accepting fails, the message keeps its previous status but is still handed to the app
        // context, so the request is recorded either way.
        try {
            EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
            msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppContext.getInstance().handleInviteMessage(msg);
    }

    /**
     * 回收位图
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 新朋友(好友申请)未读数
     */
    public static int getUnreadCount() {
        // The contact map holds the new-friends entry under the fixed key "item_new_friends". A
        // missing map or a missing entry counts as zero.
        Map<String, User> contacts = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
        if (contacts == null) {
            return 0;
        }
        User newFriends = contacts.get("item_new_friends");
        return newFriends == null ? 0 : newFriends.getUnreadMsgCount();
    }
}
