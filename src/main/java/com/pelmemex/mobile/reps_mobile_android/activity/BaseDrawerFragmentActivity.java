package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DrawerMenuPrimaryItem;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DrawerMenuSectionItem;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.User;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.Users;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.callback.EventCallback;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudConnect;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.BottomBaseMenu;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.floatingactionbutton.FloatingActionsMenu;
import com.pelmemex.mobile.reps_mobile_android.widget.moremenu.PopMoreMenu;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for the drawer screens: builds the account header and the role-specific drawer, the bottom
 * menu and the floating "more" menu, handles avatar changes and picture capture, and reacts to
 * message broadcasts. The empty public methods are hooks for subclasses.
 */
public class BaseDrawerFragmentActivity extends BaseActivity implements RongCloudConnect.ReceiverAndSent {

    static final int CURRENT_PHOTO_ID = 100;
    //save our header or result
    Drawer result = null;
    AccountHeader headerResult = null;
    /**
     * Static, so every instance of this class shares the same header profile.
     */
    static IProfile mProfile;
    BaseDrawerFragmentActivity instance;
    private String TAG = "BaseDrawerFragmentActivity";
    // ----------------------主页公共部分----------------------------
    // 弹出按钮更多响应事件
    PopMoreMenu moreMenu;
    RelativeLayout moreBackground;
    FloatingActionsMenu moreButton;
    File mCurrentPhotoFile;
    Dialog mDialog;
    // 底部菜单
    private BottomBaseMenu bottom;
    private ImageView bindParent;
    private RongCloudMessageBroadcastReceiver messageBroadCastReceiver;
    private String showPhone;
    private List<ChildInfo> childList;
    private int numbertag = 0;
    private String phone_tag = "PHONE";
    private String bind_child = "BIND_CHILD";
    private String bind_parent = "BIND_PARENT";
    private String setting_type = "SETTING_TYPE";
    private String out_type = "OUT_TYPE";
    private String choose_type = "CHOOSE_TYPE";
    private String primary_choose_type = "PRIMARY_CHOOSE_TYPE";
    private String child_type = "CHILD_TYPE";
    //记录两次按键时间
    long firstTime = 0;
    private String path = "";
    private CustomAvatorPopupWindow setAvatorWindow;
    private View.OnClickListener itemOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the avatar popup and undoes the window dimming before handling the choice.
            if (setAvatorWindow != null) {
                setAvatorWindow.dismiss();
                setAvatorWindow.backgroundAlpha(instance, 1f);
            }
            switch (v.getId()) {
                case R.id.right_title:
                    ActivityHelper.jumpToActivity(instance, TeachClassActivity.class, 0);
                    break;
                case R.id.item_popupwindows_camera:
                    // Request code 150 marks the capture as an avatar photo, which is cropped when
                    // it returns.
                    getPicFromCapture(150);
                    break;
                case R.id.item_popupwindows_Photo:
                    getPicFromContent();
                    break;
                default:
                    break;
            }

        }
    };
    private List<User> mUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        RongCloudConnect.getBaseInstance(instance);
        // Registered here and unregistered in onDestroy.
        registerBroadCastReceiver();
    }


    private void registerBroadCastReceiver() {
        messageBroadCastReceiver = new RongCloudMessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DbSelectUserUtils.MESSAGE_BROADCAST);
        registerReceiver(messageBroadCastReceiver, filter);
    }

    // 左边的抽屉菜单
    public void initMenu(Bundle savedInstanceState) {
        String nickname = ConfigUtils.getString(getApplicationContext(), "user_name");
        String photourl = ConfigUtils.getString(getApplicationContext(), "avatar_url");
        // Only a stored value containing "http" is loaded as a remote icon; anything else shows
        // the bundled default picture. CURRENT_PHOTO_ID lets updateProfileByIdentifier find this
        // profile later.
        if (!Tools.isEmpty(photourl) && photourl.contains("http")) {
            mProfile = new ProfileDrawerItem().withName(nickname).withIcon(photourl).withIdentifier(CURRENT_PHOTO_ID);
        } else {
            mProfile = new ProfileDrawerItem().withName(nickname).withIcon(
                    BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.message_default)))
                    .withIdentifier(CURRENT_PHOTO_ID);
        }
        // mProfile must exist before initSlideMenu, since the account header adds it.
        initMore();
        initSlideMenu(savedInstanceState);
    }


    void initMore() {
        setMottom();
        noticePageUnread();
        moreButton = (FloatingActionsMenu) findViewById(R.id.setter_add);
        moreBackground = (RelativeLayout) findViewById(R.id.more_bglayout);
        moreMenu = new PopMoreMenu(instance, getAppInfos());
        moreMenu.setAnimationStyle(R.style.PopupAnimation);
        // Dismissing the popup also collapses the button. A collapse started from the button only
        // hides the popup, since the button is already collapsed.
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMore(true);
            }
        });

        moreButton.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                showMore(false);
            }

            @Override
            public void onMenuCollapsed() {
                hideMore(false);
            }
        });

    }


    public void setMottom() {
        if (bottom == null) {
            bottom = (BottomBaseMenu) findViewById(R.id.bottom_menu);
            // CHILD_CHOOSE_STATS is reset only on the first lookup of the bottom menu, not on
            // later calls.
            IdentityConfig.CHILD_CHOOSE_STATS = false;
        }
        bottom.getTotalUnreadConut();
    }


    /**
     * 首页公告未读数量
     */
    protected void noticePageUnread() {
        int edunum = ConfigUtils.getInt(getApplicationContext(), "notice_edu_unread", 0);
        int schoolnum = ConfigUtils.getInt(getApplicationContext(), "notice_school_unread", 0);
        int classesnum = ConfigUtils.getInt(getApplicationContext(), "notice_classes_unread", 0);
        // The three notice counts are summed; the first bottom tab shows its marker only when the
        // total is non-zero.
        int num = edunum + schoolnum + classesnum;
        if (bottom == null) {
            bottom = (BottomBaseMenu) findViewById(R.id.bottom_menu);
        }
        if (num == 0) {
            bottom.setInVisibleView(0, false);
        } else {
            bottom.setInVisibleView(0, true);
        }
    }


    void initSlideMenu(Bundle savedInstanceState) {
        initAccountHeader(savedInstanceState);
        String phone = ConfigUtils.getString(getApplicationContext(), "phone");
        if (Tools.isEmpty(phone)) {
            showPhone = getResources().getString(R.string.bind_phne);
        } else {
            // Keeps the first three characters and everything from the eighth on, e.g.
            // "12345678901" becomes "123****8901". A stored phone shorter than seven characters
            // makes substring(7) throw StringIndexOutOfBoundsException.
            showPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        // showPhone must be set before createDrawerItems runs, because the bind-phone item is
        // built with it.
        result = new DrawerBuilder().withActivity(instance)
                .withAccountHeader(headerResult) // 给Drawer增加一个头部
                .withSliderBackgroundColor(Color.WHITE)
                .withTranslucentStatusBar(true)
                .withDrawerItems(createDrawerItems())
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }
                })
                .withHeaderClickable(true)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        if (drawerItem != null) {
                           /*
                            * 切换机构
                            * */
                            if (drawerItem instanceof DrawerMenuPrimaryItem) {
                                String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
                                if (identity.equals("10") || identity.equals("20")) {

                                    UsersInfo usersInfo = SystemApplication.getInstance().getUsersInfo();
                                    ArrayList<Users> userType = usersInfo.getUsers();
                                    if (userType != null && userType.size() > 0) {
                                        // Position 0 is the organisation section header that
                                        // drawerHeader or drawerTeacher inserts, so organisation i
                                        // sits at adapter position i + 1. The range check admits
                                        // only those rows, and get(position - 1) maps back, e.g.
                                        // position 1 is the first organisation.
                                        if (position <= userType.size() && position > 0) {
                                            String userId = ConfigUtils.getString(getApplicationContext(), "user_id");
                                            String chooseuserId = userType.get(position - 1).getId();
                                            if (!userId.equals(chooseuserId)) {
                                                // LEADER_POSITION holds the adapter position of the
                                                // ticked organisation, so its tick is cleared before
                                                // the clicked row is ticked and the new position
                                                // recorded.
                                                DrawerMenuPrimaryItem pritem = (DrawerMenuPrimaryItem) result.getAdapter().getItem(IdentityConfig.LEADER_POSITION);
                                                pritem.setRightTag(0);
                                                ((DrawerMenuPrimaryItem) drawerItem).setRightTag(1);
                                                IdentityConfig.LEADER_POSITION = position;
                                                result.getAdapter().notifyDataSetChanged();
                                                SystemApplication.getInstance().UsersIndex(position - 1);
                                                changeOrganized();
                                            }
                                            // Returning here consumes every click on an
                                            // organisation row, including one on the current
                                            // organisation, so it never reaches the settings
                                            // switch below.
                                            return true;
                                        }
                                    }

                                }


                                // 孩子切换机构菜单
                                if (identity.equals("40")) {
                                    childList = SystemApplication.getInstance().getChildList();
                                    if (childList != null && childList.size() > 0) {
                                        // Children sit at positions 1..n behind the section header
                                        // added by drawerParent, so position - 1 indexes
                                        // childList. The account id comparison ignores case.
                                        if (position <= childList.size() && position > 0) {
                                            if (!childList.get(position - 1).getAccountId().equalsIgnoreCase(ConfigUtils.getString(getApplicationContext(), "child_accountId"))) {
                                                // 改变上一个设定
                                                settingChoose();
                                                DrawerMenuPrimaryItem pritem = (DrawerMenuPrimaryItem) drawerItem;
                                                pritem.setRightTag(1);
                                                result.getAdapter().notifyDataSetChanged();
                                                childChoose(childList.get(position - 1));
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }


                            if (drawerItem instanceof Nameable) {
                                switch (((Nameable) drawerItem).getNameRes()) {

                                    case R.string.setting_avator:
                                        setAvator();
                                        break;
                                    case R.string.setting_changepassword:
                                        ActivityHelper.jumpForResult(getInstance(), UpdatePassword.class, 106, 0);
                                        break;
                                    case R.string.setting_bind_phone:

                                        String phone = ConfigUtils.getString(getApplicationContext(), "phone");
                                        if (Tools.isEmpty(phone)) {
                                            ActivityHelper.jumpToActivity(BaseActivity.getInstance(), BindPhoneActivity.class,
                                                    0);
                                        } else {
                                            ActivityHelper.jumpToActivity(BaseActivity.getInstance(),
                                                    UnBindPhoneActivity.class, 0);
                                        }
                                        break;
                                    case R.string.setting_suggest:
                                        ActivityHelper.jumpForResult(getInstance(), ReportQuestionActivity.class, 106, 0);
                                        break;
                                    case R.string.setting_aboutus:
                                        ActivityHelper.jumpForResult(getInstance(), AboutUsActivity.class, 106, 0);
                                        break;
                                    case R.string.setting_loginout:
                                        logout();
                                        // Every other branch returns true; this one reports the
                                        // click as unconsumed while the confirm dialog opens.
                                        return false;

                                    case R.string.setting_teachclasses:

                                        ActivityHelper.jumpToActivity(getInstance(), TeachingClassesActivity.class, 0);
                                        break;
                                    case R.string.setting_barcode:
                                        ActivityHelper.jumpForResult(getInstance(), MyQrCodeActivity.class, 106, 0);
                                        break;
                                    case R.string.setting_my_parent:
                                        ActivityHelper.jumpToActivity(getInstance(), MyStayBindListActivity.class, 0);
                                        break;
                                    case R.string.setting_manage_child:
                                        ActivityHelper.jumpForResult(getInstance(), RelevanceChildActivity.class, 118, 0);
                                        break;
                                }

                            }
                        }

                        return true;
                    }
                })
                .withOnDrawerItemLongClickListener(new Drawer.OnDrawerItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        if (drawerItem instanceof SecondaryDrawerItem) {
                        }
                        return false;
                    }
                })
                .build();
        // 绑定抽屉菜单中的权限
        String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        // The role rows below are inserted into the built drawer ahead of the settings rows from
        // createDrawerItems. An identity matching none of the four codes keeps only the settings
        // rows.
        UsersInfo usersInfo = SystemApplication.getInstance().getUsersInfo();
        // 加载校长的菜单
        if (identity.equals("10")) {
            drawerHeader(result, usersInfo);
        }
        // 教师领导教学旗下列表菜单
        if (identity.equals("20")) {
            drawerTeacher(result, usersInfo);
        }

        //家长
        if (identity.equals("40")) {
            drawerParent(result);
        }
        //学生
        if (identity.equals("30")) {
            drawerStudent(result, usersInfo);
        }

        if (result.getListView() != null) {
            // 禁用滚动条
            result.getListView().setVerticalScrollBarEnabled(false);

        }

    }


    private ArrayList<IDrawerItem> createDrawerItems() {
        ArrayList<IDrawerItem> items = new ArrayList<IDrawerItem>();
        DrawerMenuSectionItem secitem = (DrawerMenuSectionItem) new DrawerMenuSectionItem()
                .withName(R.string.setting_section_header_3).withTextColor(Color.WHITE);
        items.add(secitem);
        DrawerMenuPrimaryItem item2 = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                .withName(R.string.setting_changepassword).withIcon(R.mipmap.updata_password).withType(setting_type);
        items.add(item2);
        // 老师：各机构的任教班级
        if (ConfigUtils.getUserString(getApplicationContext(), "identity").equals("20")) {
            items.add(new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                    .withName(R.string.setting_teachclasses).withIcon(R.mipmap.update_avator).withType(setting_type));
        }

        DrawerMenuPrimaryItem item3 = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                .withName(R.string.setting_barcode).withIcon(R.mipmap.my_qr).withType(setting_type);
        items.add(item3);

        // For RRT_SERVER_HA the bind-phone row is left out, so drawerItem(phone_tag) later returns
        // null and refreshPhone changes no row.
        switch (VersionConfig.rrTserverType) {
            case RRT_SERVER_HA:

                break;

            default:
                DrawerMenuPrimaryItem item4 = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                        .withName(R.string.setting_bind_phone).withIcon(R.mipmap.bind_phone).withTag(phone_tag).withType(setting_type).withPhone(showPhone);
                items.add(item4);
                break;
        }
        DrawerMenuPrimaryItem item5 = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                .withName(R.string.setting_suggest).withIcon(R.mipmap.report_question).withType(setting_type);
        items.add(item5);

        DrawerMenuPrimaryItem item6 = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                .withName(R.string.setting_aboutus).withIcon(R.mipmap.aboutme).withType(setting_type);
        items.add(item6);
        DrawerMenuPrimaryItem item7 = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_exit)
                .withName(R.string.setting_loginout).withRightIcon(1).withIcon(R.mipmap.login_exit).withType(out_type);
        items.add(item7);
        return items;
    }


    // 取消上一个选中孩子的标记
    private void settingChoose() {
        String childchooseId = ConfigUtils.getString(getApplicationContext(), "child_accountId");
        if (!Tools.isEmpty(childchooseId)) {
            IDrawerItem iItem = drawerItem(childchooseId);
            if (iItem != null && iItem instanceof DrawerMenuPrimaryItem) {
                if (result != null) {
                    ((DrawerMenuPrimaryItem) iItem).setRightTag(0);
                    result.updateItem(iItem);
                    result.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    void initAccountHeader(Bundle savedInstanceState) {

        headerResult = new AccountHeaderBuilder()
                .withTranslucentStatusBar(true).withActivity(instance).withCompactStyle(false)
                .withAccountHeader(R.layout.drawer_header).addProfiles(mProfile)
                .withSavedInstance(savedInstanceState)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile iProfile, boolean b) {
                        setAvator();
                        return true;
                    }
                }).build();
        // 点击名字修改昵称，返回 117
        headerResult.getView().findViewById(R.id.account_header_drawer_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.jumpForResult(instance, MyNickNameActivity.class, 117, 0);
            }
        });
    }

    // 绑定老师头部菜单
    private void drawerTeacher(Drawer result, UsersInfo usersInfo) {
        DrawerMenuSectionItem item1 = null;
        if (result != null && usersInfo != null && usersInfo.getUsers() != null
                && usersInfo.getUsers().size() > 0) {
            ArrayList<Users> userType = usersInfo.getUsers();
            IdentityConfig.LEADER_NUM = userType.size();
            String userId = ConfigUtils.getString(getApplicationContext(), "user_id");
            for (int i = 0; i < userType.size(); i++) {
                Users user = userType.get(i);
                DrawerMenuPrimaryItem item = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary_choose)
                        .withName(user.getOrganizeName().trim()).withIcon(R.mipmap.update_avator).withType(primary_choose_type);
                // With a stored user_id the matching organisation is ticked. Without one, a
                // position kept from an earlier build is reused, or the first organisation is
                // ticked when none is kept.
                if (!Tools.isEmpty(userId)) {
                    if (user.getId().equals(userId)) {
                        item.setRightTag(1);
                        // Row i is added at index i, then the header at index 0 shifts it to i +
                        // 1, which is why i + 1 is stored.
                        IdentityConfig.LEADER_POSITION = i + 1;
                    }
                } else {
                    if (IdentityConfig.LEADER_POSITION == 0) {
                        if (i == 0) {
                            item.setRightTag(1);
                            IdentityConfig.LEADER_POSITION = 1;
                        }
                    } else {
                        if (i + 1 == IdentityConfig.LEADER_POSITION) {
                            item.setRightTag(1);
                        }
                    }
                }

                result.addItem(item, i);
            }

            item1 = (DrawerMenuSectionItem) new DrawerMenuSectionItem().withRightTitle(1).withOnClick(itemOnclick)
                    .withName(R.string.setting_organized).withTextColor(Color.WHITE);
            // Inserted last at index 0 so it pushes every organisation row down by one. Its right
            // title sends clicks through itemOnclick to TeachClassActivity.
            result.addItem(item1, 0);
        }
    }

    // 由子类实现
    public void setBindParent() {
    }


    // 班主任校长教学主任头部菜单
    private void drawerHeader(Drawer result, UsersInfo usersInfo) {
        DrawerMenuSectionItem item1 = null;
        if (result != null && usersInfo != null && usersInfo.getUsers() != null
                && usersInfo.getUsers().size() > 0) {
            ArrayList<Users> userType = usersInfo.getUsers();
            IdentityConfig.LEADER_NUM = userType.size();
            String userId = ConfigUtils.getString(getApplicationContext(), "user_id");
            for (int i = 0; i < userType.size(); i++) {
                Users user = userType.get(i);
                // The last organisation uses the layout without a bottom line and choose_type. The
                // others use the primary choose layout.
                if (i == (userType.size() - 1)) {
                    DrawerMenuPrimaryItem item = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary_choosenobottom)
                            .withRightIcon(1).withName(user.getOrganizeName().trim()).withIcon(R.mipmap.update_avator).withType(choose_type);
                    if (!Tools.isEmpty(userId)) {
                        if (userId.equals(user.getId())) {
                            item.setRightTag(1);
                            IdentityConfig.LEADER_POSITION = i + 1;
                        }
                    } else {
                        if (IdentityConfig.LEADER_POSITION == 0) {
                            if (i == 0) {
                                item.setRightTag(1);
                                IdentityConfig.LEADER_POSITION = 1;
                            }
                        } else {
                            if (i + 1 == IdentityConfig.LEADER_POSITION) {
                                item.setRightTag(1);
                            }
                        }
                    }


                    result.addItem(item, i);
                } else {
                    DrawerMenuPrimaryItem item = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary_choose)
                            .withName(user.getOrganizeName().trim()).withIcon(R.mipmap.update_avator).withType(primary_choose_type);
                    if (!Tools.isEmpty(userId)) {
                        if (user.getId().equals(userId)) {
                            item.setRightTag(1);
                            IdentityConfig.LEADER_POSITION = i + 1;
                        }
                    } else {
                        if (IdentityConfig.LEADER_POSITION == 0) {
                            if (i == 0) {
                                item.setRightTag(1);
                                IdentityConfig.LEADER_POSITION = 1;
                            }
                        } else {
                            if (i + 1 == IdentityConfig.LEADER_POSITION) {
                                item.setRightTag(1);
                            }
                        }
                    }

                    result.addItem(item, i);
                }
            }
            item1 = (DrawerMenuSectionItem) new DrawerMenuSectionItem().withName(R.string.setting_organized)
                    .withTextColor(Color.WHITE);
            result.addItem(item1, 0);
        }
    }


    // 学生菜单
    private void drawerStudent(Drawer result, UsersInfo usersInfo) {
        if (result != null) {
            int number = 0;
            DrawerMenuSectionItem item1 = (DrawerMenuSectionItem) new DrawerMenuSectionItem()
                    .withName(R.string.setting_organized).withTextColor(Color.WHITE);
            result.addItem(item1, 0);
            if (usersInfo != null && usersInfo.getUsers() != null && usersInfo.getUsers().size() > 0) {
                for (int i = 0; i < usersInfo.getUsers().size(); i++) {
                    number = number + 1;
                    Users users = usersInfo.getUsers().get(i);
                    DrawerMenuPrimaryItem primaryItem = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary)
                            .withName(users.getOrganizeName().trim()).withRightIcon(1).withIcon(R.mipmap.update_avator).withType(setting_type).withPhone(users.getClassName());

                    if (i == usersInfo.getUsers().size() - 1) {
                        primaryItem.setIsDividerShow(1);
                    }
                    // Header at 0 and organisations at 1..n, with a divider under the last one.
                    result.addItem(primaryItem, i + 1);
                }
            }
            String accountId = ConfigUtils.getString(getApplicationContext(), "id");
            String numTobeBound = ConfigUtils.getUserString(getApplicationContext(), "num_to_be_bound" + accountId);
            DrawerMenuPrimaryItem item = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem()
                    .withName(R.string.setting_my_parent).withIcon(R.mipmap.child).withTag(bind_parent);
            // The pending count key is suffixed with the account id, so each account keeps its own
            // count. A badge appears only for a value above zero, and a non-numeric value makes
            // parseInt throw.
            if (!TextUtils.isEmpty(numTobeBound) && Integer.parseInt(numTobeBound) > 0) {
                item.setBadge(numTobeBound);
                item.setBadgeTextColor(getResources().getColor(R.color.white));
            }

            // After the header and n organisations, the settings header from createDrawerItems
            // sits at n + 1, so n + 2 places this row right under it. For example, three
            // organisations put it at index 5, and none puts it at index 2.
            result.addItem(item, number + 2);
        }
    }


    public void drawerParent(Drawer results) {
        DrawerMenuSectionItem item1 = (DrawerMenuSectionItem) new DrawerMenuSectionItem()
                .withName(R.string.setting_connectchild).withTextColor(Color.WHITE);
        results.addItem(item1, 0);
        DrawerMenuPrimaryItem dravweritem;
        if (SystemApplication.getInstance().getChildList() != null && SystemApplication.getInstance().getChildList().size() > 0) {
            childList = SystemApplication.getInstance().getChildList();
            String childpersonId = ConfigUtils.getString(getApplicationContext(), "child_accountId");
            if (childList != null && childList.size() > 0) {
                for (int i = 0; i < childList.size(); i++) {
                    ChildInfo childInfo = childList.get(i);
                    String name = "";
                    if (!Tools.isEmpty(childInfo.getName())) {
                        name = childInfo.getName();
                    } else if (!Tools.isEmpty(childInfo.getStudentName())) {
                        name = childInfo.getStudentName();
                    }
                    dravweritem = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary_child)
                            .withRightIcon(1).withName(name.trim()).withIcon(R.mipmap.child).withTag(name.trim()).withType(child_type);
                    if (!Tools.isEmpty(childInfo.getClassesName())) {
                        dravweritem.setDescription(childInfo.getClassesName().trim());
                        dravweritem.setDescriptionTextColor(Color.GRAY);
                    }
                    int numbertag = drawerRightTag(childpersonId, childInfo, i);
                    dravweritem.setRightTag(numbertag);
                    // Replaces the name tag set by withTag, so child rows are found by account id;
                    // settingChoose depends on this.
                    dravweritem.setTag(childInfo.getAccountId());
                    results.addItem(dravweritem, i + 1);
                }

            }
            DrawerMenuPrimaryItem additem = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary_nobottomline)
                    .withName(R.string.setting_manage_child).withIcon(R.mipmap.bind_manage).withTag(bind_child).withType(bind_child);
            // Places the manage-children row right after the last child; with no children it goes
            // to index 1 after the header.
            results.addItem(additem, childList.size() + 1);
        } else {
            DrawerMenuPrimaryItem additem = (DrawerMenuPrimaryItem) new DrawerMenuPrimaryItem(R.layout.drawer_item_primary_nobottomline)
                    .withName(R.string.setting_manage_child).withIcon(R.mipmap.bind_manage).withTag(bind_child).withType(bind_child);
            results.addItem(additem, 1);
        }

    }

    /**
     * Returns 1 for the child to tick. With no stored selection that is the child with
     * getDefaultBind() == 1; otherwise it is the child whose account id matches the stored one. A
     * child without an account id is never ticked. As a side effect it calls childChoose, which
     * persists the child and notifies the server, except for a matching stored child that is
     * already the default.
     */
    private int drawerRightTag(String childpersonId, ChildInfo ch, int position) {
        if (!Tools.isEmpty(ch.getAccountId())) {
            if (Tools.isEmpty(childpersonId)) {
                if (ch.getDefaultBind() == 1) {
                    childChoose(ch);
                    return 1;
                }
            } else {
                if (ch.getAccountId().equals(childpersonId)) {
                    if (ch.getDefaultBind() != 1) {
                        childChoose(ch);
                    }
                    return 1;
                }
            }

        }
        return 0;
    }

    public void refrushMenu() {
        if (bottom == null) {
            bottom = (BottomBaseMenu) findViewById(R.id.bottom_menu);
        }

        bottom.getTotalUnreadConut();
    }


    // 绑定家长的选择
    public void bindParent() {
        bindParent = (ImageView) findViewById(R.id.bind_parent);
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        String numTobeBound = ConfigUtils.getUserString(getApplicationContext(),
                "num_to_be_bound" + accountId);
        if (!Tools.isEmpty(numTobeBound) && Integer.parseInt(numTobeBound) > 0) {
            bindParent.setVisibility(View.VISIBLE);
        } else {
            bindParent.setVisibility(View.GONE);
        }
    }

    // 由子类实现
    public void redShowBindParent() {

    }


    private void setHeaderBitmap(String url) {
        if (mProfile != null && headerResult != null) {
            mProfile.setIcon(url);
            headerResult.updateProfileByIdentifier(mProfile);
        }

    }

    private void setHeaderName(String name) {
        if (mProfile != null && headerResult != null) {
            mProfile.setName(name);
            headerResult.updateProfileByIdentifier(mProfile);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        // Refreshes only once the drawer exists: the phone text for every role, the child rows for
        // identity "40", and the pending-parent badge for "30".
        if (result != null) {
            refreshPhone();
            if (identity.equals("40")) {
                refreshChild();
            }
            if (identity.equals("30")) {
                refreshView();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    private void refreshPhone() {
        String phone = ConfigUtils.getString(getApplicationContext(), "phone");
        String phonename = "";
        if (Tools.isEmpty(phone)) {
            phonename = getResources().getString(R.string.bind_phne);
        } else {
            phonename = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        // Redraws the row only when the masked text actually changed.
        if (!showPhone.equals(phonename)) {
            showPhone = phonename;
            IDrawerItem item = drawerItem(phone_tag);
            if (item instanceof DrawerMenuPrimaryItem) {
                ((DrawerMenuPrimaryItem) item).withPhone(phonename);
                result.updateItem(item);
                result.getAdapter().notifyDataSetChanged();
            }

        }
    }

    // 查找 item
    private IDrawerItem drawerItem(String tag) {
        // Scans every drawer item and returns the last one whose tag equals the given tag. Returns
        // null when none matches or the drawer is not built yet.
        IDrawerItem iDrawerItem = null;
        ArrayList<IDrawerItem> list = null;
        if (result != null && result.getAdapter() != null) {
            list = result.getAdapter().getDrawerItems();
            for (IDrawerItem item : list) {
                if (item.getTag() != null) {
                    if (item.getTag().equals(tag)) {
                        iDrawerItem = item;
                    }
                }

            }
        }
        return iDrawerItem;
    }

    // 更新绑定家长的视图
    public void refreshView() {
        drawerShowBindParent();
        redShowBindParent();

    }

    private void drawerShowBindParent() {
        IDrawerItem item = drawerItem(bind_parent);
        if (item != null && item instanceof DrawerMenuPrimaryItem) {
            String accountId = ConfigUtils.getString(getApplicationContext(), "id");
            String numTobeBound = ConfigUtils.getUserString(getApplicationContext(),
                    "num_to_be_bound" + accountId);
            if (!TextUtils.isEmpty(numTobeBound) && Integer.parseInt(numTobeBound) > 0) {
                ((DrawerMenuPrimaryItem) item).setBadge(numTobeBound);
                ((DrawerMenuPrimaryItem) item).setBadgeTextColor(getResources().getColor(R.color.white));
            } else {
                ((DrawerMenuPrimaryItem) item).setBadge("");
            }
            result.updateItem(item);
            result.getAdapter().notifyDataSetChanged();
        }
    }

    private void setHeadBitmap(Bitmap bitmap) {
        if (mProfile != null && headerResult != null) {
            mProfile.setIconBitmap(bitmap);
            headerResult.updateProfileByIdentifier(mProfile);
        }
    }

    // 由子类实现
    public void changeOrganized() {
    }

    private void refreshDrawer() {
        if (result != null) {

        }
    }

    // 重建孩子菜单
    private void refreshChild() {
        String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        if (result != null && identity.equals("40")) {
            IDrawerItem item = drawerItem(bind_child);
            // Everything from the parent header at 0 up to the manage-children row belongs to
            // drawerParent. Removing from the highest index down keeps the lower indices valid
            // while deleting, and drawerParent then rebuilds the block.
            int number = result.getAdapter().getDrawerItems().indexOf(item);
            for (int i = number; i >= 0; i--) {
                result.removeItem(i);
            }
            drawerParent(result);
        }
    }

    // 保存选中孩子的班级信息
    private void childChoose(ChildInfo child_info) {
        // Expects child_info to be an element of childList, since indexOf relies on equals.
        // Persists the class, school and child account, then lets subclasses react and tells the
        // server.
        if (childList != null && childList.size() > 0) {
            int num = childList.indexOf(child_info);
            ChildInfo childInfo = childList.get(num);
            ConfigUtils.setString(getApplicationContext(), "school_class_name", childInfo.getClassName());
            ConfigUtils.setString(getApplicationContext(), "school_class_id", childInfo.getClassId());
            ConfigUtils.setString(getApplicationContext(), "school_id", childInfo.getSchoolId());
            ConfigUtils.setString(getApplicationContext(), "child_accountId", child_info.getAccountId());
            changeClassIds();
            changeChild(childInfo);
        }
    }

    // 切换机构回调内部
    public void changeClassIds() {

    }

    // 通知服务器切换孩子
    private void changeChild(final ChildInfo childInfo) {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GET_SWITCH_CHILD;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        String studentId = "";
        // The person id takes precedence over the student id; if both are empty, an empty
        // studentId is sent. The response body is ignored.
        if (!Tools.isEmpty(childInfo.getPersonId())) {
            studentId = childInfo.getPersonId();
        } else if (!Tools.isEmpty(childInfo.getStudentId())) {
            studentId = childInfo.getStudentId();
        }
        params.add("studentId", studentId);
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(instance, false, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                    }
                });
    }


    private void setAvator() {
        if (setAvatorWindow == null) {
            setAvatorWindow = new CustomAvatorPopupWindow(instance, itemOnclick);
        }
        setAvatorWindow.showdialog(getWindow().getDecorView());
    }


    private void showMore(boolean needMenudo) {
        moreBackground.setVisibility(View.VISIBLE);
        // Shown at the bottom of the window, offset 400 pixels upward.
        moreMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 400);
        if (needMenudo) {
            moreButton.expand();
        }
    }

    private void hideMore(boolean needMenudo) {
        moreBackground.setVisibility(View.GONE);
        moreMenu.dismiss();
        if (needMenudo) {
            moreButton.collapse();
        }
    }

    private ArrayList<MyApplicationInfo> getAppInfos() {
        ArrayList<MyApplicationInfo> list = new ArrayList<MyApplicationInfo>();
        int[] icons = new int[]{R.mipmap.more_camera, R.mipmap.more_photo, R.mipmap.notice_icon,
                R.mipmap.more_recorder};
        String[] names = getResources().getStringArray(R.array.moreappnames);
        int length = names.length;
        // A missing identity defaults to "20"; a non-numeric stored value makes parseInt throw.
        int identity = Integer
                .parseInt(ConfigUtils.getUserString(this, "identity", "20"));
        String workrole = ConfigUtils.getString(getApplicationContext(), "workrole");
        // The loop stops before the last name in moreappnames. Names are paired with icons by
        // index and icons has four entries, so the array may hold at most five names in the same
        // order.
        for (int i = 0; i < length - 1; i++) {
            int j = i % length;
            // Identities 30 and 40 get neither the notice entry at index 2 nor the entry at index
            // 3.
            if (identity == 30 || identity == 40) {
                if (i == 2) {
                    continue;
                } else if (i == 3) {
                    continue;
                }
            }
            // The notice title depends on the identity and on workrole "31", "22" or "32". The
            // callback and isInfoRight dispatch on this exact text, so these literals must match
            // the ones below.
            if (i == 2) {
                switch (identity) {
                    case 10:
                        if ((workrole.equals("31")) || (workrole.equals("22")) || (workrole.equals("32"))) {
                            names[2] = "学校通知";
                        } else {
                            names[2] = "教育局通知";
                        }

                        break;
                    case 20:
                        if ((workrole.equals("31")) || (workrole.equals("22")) || (workrole.equals("32"))) {
                            names[2] = "学校通知";
                        } else {
                            names[2] = "班级通知";
                        }
                        break;
                    case 11:
                        names[2] = "学校通知";
                        break;
                    default:
                        break;
                }
            }

            final String name = names[i];

            // Entries with this title are skipped, so the matching branch in the callback is not
            // reached from this list.
            if (name.equals("小视频")) {
                continue;
            }
            MyApplicationInfo appinfo = new MyApplicationInfo(icons[i], "", names[i], new EventCallback(instance) {
                @Override
                public void callback() {
                    if ((name.equals("学校通知")) || (name.equals("班级通知")) || (name.equals("教育局通知"))) {
                        boolean isRight = isInfoRight(name);
                        if (isRight) {
                            ActivityHelper.jumpToActivity(instance, AnnouncementActivity.class, 1, 1);
                            hideMore(true);
                        } else {
                            showLog(R.string.userinfo_loss);
                        }
                    } else if (name.equals("照相")) {
                        // A post may carry up to six pictures; the avatar picker sets the limit to
                        // one.
                        AlbumConfig.MAX = 6;
                        getPicFromCapture(0);
                    } else if (name.equals("小视频")) {
                        showLog("功能暂不可用");
                    } else if (name.equals("相册")) {
                        AlbumConfig.MAX = 6;
                        ActivityHelper.jumpForResult(instance, LocalAlbum.class, 2, 1);
                    }
                }
            });

            list.add(appinfo);
        }
        return list;
    }

    /**
     * Each notice kind needs its id in the config: school_id, school_class_id or organizeId. Any
     * other name passes.
     */
    private boolean isInfoRight(String name) {
        if (name.equals("学校通知")) {
            String school_id = ConfigUtils.getString(getApplicationContext(), "school_id");
            if (Tools.isEmpty(school_id)) {
                return false;
            }
        } else if (name.equals("班级通知")) {
            String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
            if (Tools.isEmpty(classId)) {
                return false;
            }
        } else if (name.equals("教育局通知")) {
            String organizationId = ConfigUtils.getString(getApplicationContext(), "organizeId");
            if (Tools.isEmpty(organizationId)) {
                return false;
            }
        }
        return true;
    }

    public void openDrawer() {
        if (result != null) {
            result.openDrawer();
        }
    }

    @Override
    public void buttonClick(View v) {
        // Title bar clicks are left empty here; every other click goes to localButtonClick.
        switch (v.getId()) {
            case R.id.titlebar_left:
                break;
            case R.id.titlebar_image:
                break;
            default:
                localButtonClick(v);
                break;
        }
    }


    private void logout() {
        DialogEntity dia = new DialogEntity();
        dia.setTitle("退出");
        dia.setContent("确定注销用户退出吗？");
        dia.setConfirmCallback(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                setUp();
            }
        });
        // Kept in mDialog so the confirm button and onDestroy can dismiss it.
        mDialog = DialogUtils.initConfirmDialog(instance, dia);
        mDialog.show();
    }

    // 退出软件确认
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open drawer takes the back press first.
            if (result.isDrawerOpen()) {
                result.closeDrawer();
            } else {
                // Two presses within 2000 ms exit. A press at 0 ms shows the hint, a second at
                // 1500 ms exits, and one at 2500 ms only restarts the window. firstTime starts at
                // 0, so the first press always shows the hint.
                if (System.currentTimeMillis() - firstTime > 2000) {
                    firstTime = System.currentTimeMillis();
                    showLog("再按一次将退出应用");
                } else {
                    NotificationMessage.getInstance(this).cancalNotication();
                    SystemApplication.getInstance().exit();
                }
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so cancelled results are ignored for every request code, including
        // the jump to the post screen in cases 0 and 2.
        if (resultCode != 0) {
            // Request codes: 150 avatar photo from the camera, 151 crop result, 115 avatar from
            // the album, 0 camera for a post, 2 album for a post, 402 post screen closed, 117
            // nickname changed.
            switch (requestCode) {
                //修改头像拍照
                case 150:
                    // 从相机获取
                    if (resultCode == RESULT_OK) {
                        doCropPhoto(mCurrentPhotoFile);
                    }
                    break;
                case 0:
                    // path was set by getPicFromCapture. The picture joins the shared album lists
                    // only while fewer than AlbumConfig.MAX are loaded, but the post screen opens
                    // either way.
                    if (AlbumConfig.loaded < AlbumConfig.MAX && resultCode == RESULT_OK) {

                        try {
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);//压缩图片
                            String filecrop = FileUtils.saveBitmap(bitmap);
                            AlbumConfig.selectedBitmaps.add(bitmap);
                            AlbumConfig.selectedCropPaths.add(filecrop);
                            AlbumConfig.selectedPaths.add(path);
                            AlbumConfig.selectedUriPaths.add(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ActivityHelper.jumpForResult(instance, AddGroupTopictActivity.class, 402, 1);
                    break;
                //修改头像
                case 115:
                    if (AlbumConfig.selectedPaths.size() > 0) {
                        // Uses the compressed copy of the first selected picture as the crop
                        // input.
                        mCurrentPhotoFile = new File(AlbumConfig.selectedCropPaths.get(0));
                        doCropPhoto(mCurrentPhotoFile);
                    }
                    break;
                case 151:
                    if (resultCode == RESULT_OK) {
                        Bitmap bit = null;
                        // The crop intent asks for return-data, so the 128 by 128 result arrives
                        // as a bitmap under the "data" extra.
                        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                        if (bitmap == null) {
                            AlbumConfig.removeAll();
                            break;
                        }
                        String filepath = FileUtils.saveBitmapWithPath(bitmap, getPhotoFileName());
                        try {
                            bit = AlbumConfig.cropBitmap(filepath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bit != null) {
                            // The header shows the new picture before the upload finishes; a
                            // failed upload restores the stored avatar_url.
                            setHeadBitmap(bit);
                            mCurrentPhotoFile = new File(FileUtils.saveBitmapWithPath(bit, filepath));
                            uploadAvator();
                        }
                        // Clears the shared album selection so the avatar picture does not carry
                        // into a later post.
                        AlbumConfig.removeAll();
                    }
                    break;
                case 2:
                    ActivityHelper.jumpForResult(instance, AddGroupTopictActivity.class, 402, 1);
                    break;
                case 402:
                    hideMore(true);
                    break;
                case 117:
                    String name = ConfigUtils.getString(getApplicationContext(), "nick_name");
                    setHeaderName(name);
                    break;
            }
        }
    }


    protected void doCropPhoto(File f) {
        try {
            // Any exception while building or starting the crop is shown as a short toast instead
            // of propagating.
            Intent intent = getCropImageIntent(Uri.fromFile(f));
            startActivityForResult(intent, 151);
        } catch (Exception e) {
            Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Square crop with aspect 1:1 and output 128 by 128 pixels, returned in the result intent as
     * "data".
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        return intent;
    }

    private void uploadAvator() {
        LoadingCompleteListener completeListener = new LoadingCompleteListener() {

            @Override
            public void result(boolean b, String response, String path, String message) {
                if (b) {
                    // On success the uploaded URL is registered through changeAvator; on failure
                    // the header falls back to the stored avatar_url.
                    changeAvator(response, path);
                } else {
                    String url = ConfigUtils.getString(getApplicationContext(), "avatar_url");
                    setHeaderBitmap(url);
                }

            }
        };
        ArrayList<File> file = new ArrayList<File>();
        file.add(mCurrentPhotoFile);
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String accountid = ConfigUtils.getString(getApplicationContext(), "id");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        map.put("accountId", accountid);
        new UploadImageManager(instance).uploadAvator(file, NewNetConfig.NewApiUrl.UPLOAD_SAVE_AVATOR, map,
                completeListener);
    }


    private void changeAvator(String response, final String path) {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.UPDATE_USER_PICTURE;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("photoUrl", response);

        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(instance, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // The millisecond suffix makes each new avatar URL differ from the
                        // previous one even when the path is the same. The app-wide avatar and the
                        // RongIM user cache both get this URL.
                        String avatorpath = path + "?" + System.currentTimeMillis();
                        SystemApplication.getInstance().setUserAvator(avatorpath);
                        String name = ConfigUtils.getString(getApplicationContext(),
                                "user_name");
                        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
                        UserInfo info = new UserInfo(accountId, name, Uri.parse(avatorpath));
                        RongIM.getInstance().refreshUserInfoCache(info);
                        showLog("头像修改成功");
                        updateAvator();
                    }
                });
    }

    private void updateAvator() {
        instance.initHeader();
    }

    // 由子类实现
    public void initHeader() {

    }

    /**
     * 从相册获得图片
     */
    private void getPicFromContent() {
        AlbumConfig.MAX = 1;
        Intent intent = new Intent(getInstance(), LocalAlbum.class);
        startActivityForResult(intent, 115);
    }

    /**
     * 从相机获得图片
     */
    private void getPicFromCapture(int requesetCode) {
        // Without mounted external storage no picture is taken, and a message is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlbumConfig.PHOTO_DIR.mkdirs();// 创建照片的存储目录
            // The file name depends only on the user id, so each capture overwrites the previous
            // one.
            mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            // Kept for request code 0, which reads the captured picture from path.
            path = mCurrentPhotoFile.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            String url = uri.toString();
            LogUtils.getInstance().logI("gp", url);
            // With EXTRA_OUTPUT the camera writes the full picture to mCurrentPhotoFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));

            startActivityForResult(intent, requesetCode);
        } else {
            showLog("没有sd卡");
        }
    }


    private String getPhotoFileName() {

        String infptagb = SystemApplication.getInstance().getUserId_2() + "_photo.jpg";
        return infptagb;
    }

    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);

        return intent;
    }


    @Override
    public void onReceiver(Message message) {
        // 设置小红点等
        refrushMenu();
    }

    @Override
    public void onSent(Message msg) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo path while the camera or crop activity is in front and this activity may
        // be recreated. onRestoreInstanceState fills mCurrentPhotoFile only when it is empty.
        if (mCurrentPhotoFile != null) {
            outState.putString("FILENAME", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (Tools.isEmpty(mCurrentPhotoFile)) {
            if (savedInstanceState.containsKey("FILENAME") && savedInstanceState.get("FILENAME") != null) {
                mCurrentPhotoFile = new File(savedInstanceState.getString("FILENAME"));
            }
        }
    }

    // 查询待绑定的家长列表
    private void selectBindParentList() {
        String access_token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GET_BIND_PANRENT_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        // Status "0" requests the pending parents; selectBindList uses "1" for bound children.
        params.add("status", "0");
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(instance, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        mUsers = GsonHelper.fromJsonArray(responsString, "data", User.class);
                        ConfigUtils.setString(getApplicationContext(), "bindchild_message_tag",
                                "bindchild_message_tag");
                        dataSave(mUsers);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }
                });
    }

    private void dataSave(List<User> mUsers) {
        // Only a non-empty pending list triggers a redraw of the badge.
        if (mUsers != null && mUsers.size() > 0) {
            refreshView();
        }
    }

    // 查询已绑定的孩子列表
    private void selectBindList() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GET_BIND_KIDS_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("status", "1");
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(instance, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        List<ChildInfo> childList = GsonHelper.fromJsonArray(responsString, "data", ChildInfo.class);
                        SystemApplication.getInstance().setChildList(childList);
                        childListMenu();
                    }
                });
    }

    private void childListMenu() {
        refreshChild();
    }


    class RongCloudMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing tag yields 0, and tags outside 1..9 are ignored. Tag 4 refetches the
                // bound children and rebuilds the child rows.
                int tag = intent.getIntExtra("tag", 0);
                switch (tag) {
                    case 1:
                        addFriendRequest();
                        break;
                    case 2:
                        agreeFriendRequest();
                        break;
                    case 3:
                        bindChildRequest();
                        break;
                    case 4:
                        selectBindList();
                        break;
                    case 5:
                        refreshFriendList();
                        break;
                    case 6:
                        addFriendList();
                        break;
                    case 7:
                        agreeFriendRequest();
                        break;
                    //系统推送
                    case 8:
                        systemMessageShow();
                        break;
                    //点赞
                    case 9:
                        pariseMessage();
                        break;
                }
            }
        }
    }

    /**
     * 系统消息
     */
    public void systemMessageShow() {

    }

    /*
     * 群点赞消息对方
     */
    public void pariseMessage() {

    }

    /*
     * 待绑定家长数量加一并刷新视图
     * */

    public void bindChildRequest() {
        // 增加设置
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        String number = ConfigUtils.getUserString(getApplicationContext(), "num_to_be_bound" + accountId);
        if (Tools.isEmpty(number)) {
            // A missing count is stored as "1"; an existing count is raised by one, e.g. "2"
            // becomes "3". The badge is redrawn afterwards.
            ConfigUtils.setUserString(getApplicationContext(), "num_to_be_bound" + accountId, "1");
        } else {
            int numbers = Integer.parseInt(number);
            numbers = numbers + 1;
            ConfigUtils.setUserString(getApplicationContext(), "num_to_be_bound" + accountId, numbers + "");
        }
        refreshView();
    }

    public void addFriendList() {

    }

    public void agreeFriendRequest() {

    }

    public void addFriendRequest() {

    }

    public void refreshFriendList() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageBroadCastReceiver != null) {
            unregisterReceiver(messageBroadCastReceiver);
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog=null;
        }
    }
}
