/*
 * Tests of parent–child linking against the stub server's binds table, whose rows hold parentId,
 * studentId, status and defaultBind. The helpers seed and look up binds, open the child-management
 * screen from the drawer through AppsTest.drawerItem, and find list rows by text by building each
 * row with the adapter. Where a test seeds rows, it does so before logging in. Each test then acts
 * on the screens and waits until the stub server's rows change. The asserts show status 0 for a
 * new link request and 1 once the request is accepted.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddChildByAccountActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.AddChildByOtherWays;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildConfirmAssociation;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildListByAccountSearchActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildListBySearchActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyStayBindListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.RelevanceChildActivity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.User;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F18–F21: parents link children, students answer. */
public class ChildTest extends AppTest {

    /**
     * Scans only this parent's binds and returns the first whose studentId matches, or null; tests
     * wait for null to see an unbind and for non-null to see a request stored.
     */
    static JsonObject bind(String parent, String student) {
        for (JsonObject b : StubServer.where("binds", "parentId", parent)) {
            if (StubServer.str(b, "studentId").equals(student)) {
                return b;
            }
        }
        return null;
    }

    static void addBind(String parent, String student, int status, int defaultBind) {
        // status and defaultBind are stored as given; f18 passes status 1 and defaultBind 0 to
        // give the parent a second, non-default child.
        StubServer.table("binds").add(StubServer.obj("parentId", parent, "studentId", student, "status", status, "defaultBind", defaultBind));
    }

    static RelevanceChildActivity manageChildren(String parent) {
        // Role 40 is used for every parent here, and the drawer item is matched by its string
        // resource.
        CustomBaseActivity home = login(parent, "123456", 40, CustomBaseActivity.class);
        AppsTest.drawerItem(home, R.string.setting_manage_child);
        return follow(RelevanceChildActivity.class);
    }

    static ListView childList(RelevanceChildActivity a) {
        return (ListView) a.findViewById(R.id.relevance_listview);
    }

    /**
     * Each row is built afresh with getView(i, null, list), so rows off screen are searched too;
     * -1 means no row's texts include the string, which f18 uses to see a row removed.
     */
    static int rowWith(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (texts(a.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void f18ParentSwitchesTheDefaultChildAndUnbindsOne() {
        addBind("a4001", "a3003", 1, 0);
        final RelevanceChildActivity manage = manageChildren("parent1");
        final ListView list = childList(manage);
        // 刘小明 is a3001, as the unbind below checks, and 孙小刚 is a3003, from the bind added above.
        waitFor("both children", () -> rowWith(list, "刘小明") >= 0 && rowWith(list, "孙小刚") >= 0);
        int row = rowWith(list, "孙小刚");
        // The click is expected to store the chosen child locally at once, as child_accountId
        // shows, while the server's defaultBind is only waited for afterwards.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("a3003", ConfigUtils.getString(RuntimeEnvironment.getApplication(), "child_accountId"));
        waitFor("the default child switched", () -> StubServer.num(bind("a4001", "a3003"), "defaultBind") == 1);

        // Edit mode is entered before the row's child_choose_relative control is clicked, and
        // AppsTest.confirm then presses the dialog's confirm button.
        manage.findViewById(R.id.tv_edit).performClick();
        list.getAdapter().getView(rowWith(list, "刘小明"), null, list).findViewById(R.id.child_choose_relative).performClick();
        AppsTest.confirm();
        // The server and the screen are checked separately, so a row removed from only one of them
        // still fails the test.
        waitFor("the child unbound", () -> bind("a4001", "a3001") == null);
        waitFor("the list without it", () -> rowWith(list, "刘小明") < 0);
    }

    @Test
    public void f19ParentFindsAChildByAccountAndAsksToLink() {
        RelevanceChildActivity manage = manageChildren("parent2");
        waitFor("the list", () -> childList(manage).getVisibility() == View.VISIBLE);
        manage.findViewById(R.id.child_relevance_add).performClick();
        AddChildByAccountActivity add = follow(AddChildByAccountActivity.class);
        ((EditText) add.findViewById(R.id.et_child_account)).setText("student3");
        // A child whose record holds no sex is listed all the same.
        StubServer.find("accounts", "loginName", "student3").addProperty("sex", "");
        add.findViewById(R.id.btn_search).performClick();
        ChildListByAccountSearchActivity found = follow(ChildListByAccountSearchActivity.class);
        final ListView list = (ListView) found.findViewById(R.id.xlv_child_list);
        waitFor("the child found", () -> rowWith(list, "孙小刚") >= 0);
        int row = rowWith(list, "孙小刚");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ChildDetailActivity detail = follow(ChildDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("孙小刚"));
        detail.findViewById(R.id.btn_related_child).performClick();
        waitFor("the request stored", () -> bind("a4002", "a3003") != null);
        // The new bind's status is 0, the same value f21 seeds for a request that is still
        // pending.
        assertEquals(0, StubServer.num(bind("a4002", "a3003"), "status"));
    }

    /** The first view of this type under v. */
    static View find(View v, Class<?> type) {
        // Delegates to ScheduleTest.find, so both test classes share one view search.
        return ScheduleTest.find(v, type);
    }

    static void okInPopup() {
        // The popup is captured before the wait, so the OK pressed belongs to the popup that was
        // latest when this method was called.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("the wheel's choice", () -> true);
        p.getContentView().findViewById(R.id.iv_ok).performClick();
    }

    @Test
    public void f20ParentFindsAChildBySchoolClassAndName() {
        // A junior class in the same school: choosing the primary segment must leave its grade out.
        StubServer.table("grades").add(StubServer.obj("grade", "31", "gradeName", "七年级"));
        // Class c7 is in sch1 with grade 31, so only the segment filter keeps 七年级 out of the grade
        // wheel below.
        StubServer.table("classes").add(StubServer.obj("id", "c7", "name", "七(1)班", "schoolId", "sch1", "grade", "31", "spaceId", "", "headTeacher", ""));
        login("parent2", "123456", 40, CustomBaseActivity.class);
        final AddChildByOtherWays other = launch(AddChildByOtherWays.class, new Intent(RuntimeEnvironment.getApplication(), AddChildByOtherWays.class));
        // The click on tv_segment sits inside the condition, so it repeats until the segment popup
        // is showing.
        waitFor("the school's grades", () -> { other.findViewById(R.id.tv_segment).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(); });
        PopupWindow segments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView segList = (GridView) segments.getContentView().findViewById(R.id.gv_segment);
        // Every segment whose texts include 小学 gets its radio button clicked before OK is pressed.
        for (int i = 0; i < segList.getAdapter().getCount(); i++) {
            View seg = segList.getAdapter().getView(i, null, segList);
            if (texts(seg).contains("小学")) {
                seg.findViewById(R.id.rbt_segment).performClick();
            }
        }
        segments.getContentView().findViewById(R.id.iv_ok).performClick();

        other.findViewById(R.id.tv_grade).performClick();
        // The grade wheel is the first ListView found in the latest popup's content.
        ListView wheel = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // 一年级 must be offered, and the junior grade 七年级 must not.
        assertTrue(ScheduleTest.rows(wheel).toString(), ScheduleTest.rows(wheel).contains("一年级") && !ScheduleTest.rows(wheel).contains("七年级"));
        okInPopup();
        // The class popup counts as open once its ListView is a different object from the grade
        // wheel; the clicks repeat until then.
        waitFor("the grade's classes", () -> { other.findViewById(R.id.tv_class).performClick();
            return find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class) != wheel; });
        okInPopup();
        ((EditText) other.findViewById(R.id.et_user_name)).setText("赵小红");
        other.findViewById(R.id.btn_search).performClick();
        ChildListBySearchActivity found = follow(ChildListBySearchActivity.class);
        ListView list = (ListView) found.findViewById(R.id.lv_child_list);
        // btn_add on the row showing 赵小红 is pressed, and the wait that follows looks for a bind
        // from a4002 to a3002.
        list.getAdapter().getView(rowWith(list, "赵小红"), null, list).findViewById(R.id.btn_add).performClick();
        waitFor("the request stored", () -> bind("a4002", "a3002") != null);
        // the grade chosen again: no class is shown, so 查找 asks for one
        other.findViewById(R.id.tv_grade).performClick();
        okInPopup();
        other.findViewById(R.id.btn_search).performClick();
        // The toast is compared with the select_class string resource, so the check holds in any
        // locale.
        assertEquals(other.getString(R.string.select_class), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f21StudentAcceptsAParentWhoThenSeesTheChild() {
        // status 0 seeds a pending request from a4002 to a3003 for the student's screen to list.
        addBind("a4002", "a3003", 0, 0);
        CustomBaseActivity home = login("student3", "123456", 30, CustomBaseActivity.class);
        AppsTest.drawerItem(home, R.string.setting_my_parent);
        MyStayBindListActivity requests = follow(MyStayBindListActivity.class);
        final ListView list = (ListView) requests.findViewById(R.id.xlv_stay_bound);
        waitFor("the request", () -> rowWith(list, "孙芳") >= 0);
        // The pending count is stored under num_to_be_bound followed by the account id; it is 1
        // here for the one seeded request.
        assertEquals("1", ConfigUtils.getUserString(RuntimeEnvironment.getApplication(), "num_to_be_bound" + "a3003"));
        list.getAdapter().getView(rowWith(list, "孙芳"), null, list).findViewById(R.id.btn_confirm_bind).performClick();
        waitFor("the request accepted", () -> StubServer.num(bind("a4002", "a3003"), "status") == 1);

        // the parent signs in on their own phone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The started activities left from the student's session were cleared just before this, so
        // the parent's login starts from an empty queue.
        RelevanceChildActivity manage = manageChildren("parent2");
        waitFor("the child in the parent's list", () -> rowWith(childList(manage), "孙小刚") >= 0);
    }

    @Test
    public void f21StudentAcceptsOneRequestOnItsOwnScreen() {
        addBind("a4002", "a3003", 0, 0);
        login("student3", "123456", 30, CustomBaseActivity.class);
        // A User is built by Gson from a JSON object with status 0 given as a string, and is
        // passed to the screen as the user extra.
        User parent = new com.google.gson.Gson().fromJson(StubServer.obj("accountId", "a4002", "personId", "p4002", "name", "孙芳", "phone", "", "status", "0"), User.class);
        ChildConfirmAssociation confirm = launch(ChildConfirmAssociation.class,
                new Intent(RuntimeEnvironment.getApplication(), ChildConfirmAssociation.class).putExtra("user", parent));
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("孙芳"));
        confirm.findViewById(R.id.btn_related).performClick();
        // The screen finishing marks the accept as done; the bind's status is then read from the
        // store directly.
        waitFor("the request accepted", () -> confirm.isFinishing());
        assertEquals(1, StubServer.num(bind("a4002", "a3003"), "status"));
    }
}
