/*
 * Drives the enterprise screens under Robolectric against the server started before each test,
 * checking both what the screens show and what the server then reports. Tests set up accounts,
 * enterprises and memberships directly through as(...) calls, open screens with start, move
 * between them with click, tap and follow, and wait on asynchronous loads with waitFor, loaded and
 * waitForToast. The private helpers chain in order: business waits for the tab to show an
 * enterprise, membersScreen opens the member list from that tab, and settings opens one member's
 * screen from that list. Values read back through stored show which enterprise the app has
 * currently chosen.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdedor.qdd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Enterprises: creating one, the business tab, its members and each member's settings. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Creates an enterprise for the given account with group type 1 and admission type 1, the
	 * 允许任何人加入 choice the create screen offers. It returns the new id from the reply, which later
	 * calls pass as UserGroupID.
	 */
	private static String enterprise(String[] admin, String name) {
		return as(admin, "createusergroup", "GroupTypeID", "1", "VerifyTypeID", "1", "GroupName", name)
				.optString("usergroupid");
	}

	/** Each member as "nickname role" plus " 报表" when he may view the reports. */
	private static List<String> members(String[] member, String id) {
		JSONArray list = as(member, "getusergrouplist", "UserGroupID", id).optJSONArray("groupuserlist");
		List<String> rows = new ArrayList<>();
		// The list != null check turns a reply without groupuserlist into an empty result instead
		// of a failure. For example, a boss who may view reports and an accountant who may not
		// come out as "老板 管理员 报表" and "小李 会计".
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject m = list.optJSONObject(i);
			rows.add(m.optString("nickname") + " " + m.optString("powername") + (m.optBoolean("isviewreport") ? " 报表" : ""));
		}
		return rows;
	}

	/**
	 * Opens the business tab and waits until its title reads the given name, because the tab fills
	 * it in only after loading. The returned activity is then ready for clicks on its entries.
	 */
	private static BusinessActivity business(String name) {
		BusinessActivity business = start(BusinessActivity.class);
		waitFor(() -> name.equals(text(business, R.id.tv_group)));
		return business;
	}

	/** The members screen as the business tab opens it, once it knows whether I administer. */
	private static EnterpriseGroupActivity membersScreen(String name, boolean admin) {
		BusinessActivity business = business(name);
		click(business, R.id.ll_group_manger);
		EnterpriseGroupActivity members = (EnterpriseGroupActivity) follow(business);
		loaded(members, R.id.lv_list);
		// An administrator's screen is ready once the add icon appears. A plain member's screen
		// never shows that icon, so there is nothing to wait for and settle is used instead.
		if (admin) {
			waitFor(() -> members.findViewById(R.id.iv_add).isShown());
		} else {
			settle();
		}
		return members;
	}

	/**
	 * Taps the given row and follows the screen it started; the cast fails if that screen is not
	 * EnterpriseSetActivity. Row 0 is the enterprise's creator in these tests.
	 */
	private static EnterpriseSetActivity settings(EnterpriseGroupActivity members, int row) {
		tap((ListView) members.findViewById(R.id.lv_list), row);
		EnterpriseSetActivity set = (EnterpriseSetActivity) follow(members);
		loaded(set, R.id.lv_list);
		return set;
	}

	@Test
	public void createEnterpriseChoosesItAndOpensTheBusinessTab() {
		String[] me = account("老板");
		// The grouptype extra "1" makes GroupCreatActivity act as the enterprise form: it shows
		// the enterprise title, shows tv_text instead of ll_text, and offers a single admission
		// choice that is already checked.
		GroupCreatActivity creat = start(GroupCreatActivity.class,
				new Intent(app(), GroupCreatActivity.class).putExtra("grouptype", "1"));
		assertEquals("创建企业", text(creat, R.id.tv_title));
		assertTrue(creat.findViewById(R.id.tv_text).isShown());
		assertFalse(creat.findViewById(R.id.ll_text).isShown());
		ListView types = loaded(creat, R.id.list_type);
		assertEquals(List.of("允许任何人加入"), checked(types));

		// Appending the account's sign-in name ties the enterprise name to this account, so the
		// name checks below refer to its own enterprise.
		String name = "星辰公司" + me[0];
		type(creat, R.id.et_groupname, name);
		click(creat, R.id.tv_creat);
		waitForToast("创建企业组成功");
		// After creating, MainActivity is asked to show tab index 2, and the create screen
		// finishes itself.
		Intent main = started(creat);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("pageIndex", -1));
		assertTrue(creat.isFinishing());

		// The new enterprise is the first of type 1 for this fresh account. Its id and name are
		// what the app stored as the chosen enterprise, and its creator is the administrator with
		// report viewing.
		JSONObject group = as(me, "getusergroup", "GroupTypeID", "1").optJSONArray("grouplist").optJSONObject(0);
		assertEquals(name, group.optString("groupname"));
		assertEquals(group.optString("usergroupid"), stored("qddusergroupid"));
		assertEquals(name, stored("qddgroupname"));
		assertEquals(List.of("老板 管理员 报表"), members(me, group.optString("usergroupid")));
	}

	@Test
	public void businessTabChoosesTheFirstEnterpriseSwitchesAndOpensEntries() {
		String[] me = account("会计");
		int[] entries = { R.id.ll_account_manger, R.id.ll_group_manger, R.id.ll_report_query,
				R.id.ll_payable_report, R.id.ll_invoice };
		// With no enterprise yet, the picker icon stays hidden. Each of the five entries then
		// sends the user to create an enterprise, with grouptype "1", instead of to its own
		// screen.
		BusinessActivity none = start(BusinessActivity.class);
		settle();
		assertFalse(none.findViewById(R.id.iv_choosegroup).isShown());
		for (int entry : entries) {
			click(none, entry);
			Intent next = started(none);
			assertEquals(GroupCreatActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("1", next.getStringExtra("grouptype"));
		}

		// Of the two enterprises, the tab chooses 甲…, the first one created, and stores its id.
		String first = enterprise(me, "甲" + me[0]);
		String second = enterprise(me, "乙" + me[0]);
		BusinessActivity business = business("甲" + me[0]);
		assertEquals(first, stored("qddusergroupid"));
		// Clicking the top bar opens the rl_pull picker. Tapping row 1 stores the second
		// enterprise's id and name, updates the title and closes the picker; iv_choosegroup then
		// toggles the picker open and shut.
		click(business, R.id.top);
		assertTrue(business.findViewById(R.id.rl_pull).isShown());
		ListView picker = business.findViewById(R.id.lv_list);
		assertEquals(List.of("甲" + me[0], "乙" + me[0]), rows(picker));
		tap(picker, 1);
		assertEquals("乙" + me[0], text(business, R.id.tv_group));
		assertEquals(second, stored("qddusergroupid"));
		assertEquals("乙" + me[0], stored("qddgroupname"));
		assertFalse(business.findViewById(R.id.rl_pull).isShown());
		click(business, R.id.iv_choosegroup);
		assertTrue(business.findViewById(R.id.rl_pull).isShown());
		click(business, R.id.iv_choosegroup);
		assertFalse(business.findViewById(R.id.rl_pull).isShown());

		// screens[i] is the screen that entries[i] opens once an enterprise is chosen, so the two
		// arrays must stay in the same order.
		Class<?>[] screens = { AccountMangerActivity.class, EnterpriseGroupActivity.class,
				ReportQueryActivity.class, PayableReportActivity.class, InvoiceActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(business, entries[i]);
			assertEquals(screens[i].getName(), started(business).getComponent().getClassName());
		}
	}

	@Test
	public void businessTabForgetsTheEnterpriseOnceItIsDissolved() {
		String[] me = account("老板");
		String id = enterprise(me, "丙" + me[0]);
		// The tab is built through an ActivityController so the test can pause and resume the same
		// instance. Resuming makes the tab reload after the enterprise is dropped on the server.
		ActivityController<BusinessActivity> tab = Robolectric.buildActivity(BusinessActivity.class).setup();
		BusinessActivity business = tab.get();
		waitFor(() -> ("丙" + me[0]).equals(text(business, R.id.tv_group)));
		as(me, "dropusergroup", "UserGroupID", id);
		tab.pause().resume();
		// Once the chosen enterprise is gone, the stored id is emptied and the title returns to
		// 我的企业. The create button shows, the picker list is empty, and the entries again lead to
		// creating an enterprise.
		waitFor(() -> stored("qddusergroupid").isEmpty());
		assertEquals("我的企业", text(business, R.id.tv_group));
		assertEquals(View.VISIBLE, business.findViewById(R.id.lv_creat).getVisibility());
		assertEquals(List.of(), rows((ListView) business.findViewById(R.id.lv_list)));
		click(business, R.id.ll_account_manger);
		assertEquals(GroupCreatActivity.class.getName(), started(business).getComponent().getClassName());
	}

	@Test
	public void administratorAddsFriendsAndOpensSettingsOthersDoNot() {
		String[] wang = account("小王");
		String[] zhang = account("小张");
		String[] boss = account("老板");
		// Only the boss befriends both accounts, so the add screen lists exactly these two
		// friends.
		befriend(boss, wang);
		befriend(boss, zhang);
		String name = "公司" + boss[0];
		String id = enterprise(boss, name);

		EnterpriseGroupActivity members = membersScreen(name, true);
		// Rows in the members screen read "nickname | sign-in name | role".
		assertEquals(List.of("老板 | " + boss[0] + " | 管理员"), rows((ListView) members.findViewById(R.id.lv_list)));
		click(members, R.id.iv_add);
		GroupSearchActivity search = (GroupSearchActivity) follow(members);
		ListView friendList = loaded(search, R.id.lv_list_message);
		assertEquals(List.of("小王", "小张"), rows(friendList));
		// The first friend is added by tapping them in the friend list and the second through the
		// search screen. Adding finishes both the search screen and the list that opened it.
		tap(friendList, 0);
		waitForToast("加入成功");
		assertTrue(search.isFinishing());

		ShadowToast.reset();
		click(members, R.id.iv_add);
		GroupSearchActivity again = (GroupSearchActivity) follow(members);
		loaded(again, R.id.lv_list_message);
		click(again, R.id.iv_search);
		Activity find = follow(again);
		type(find, R.id.et_search, "小张");
		tap(loaded(find, R.id.lv_list), 0);
		waitForToast("加入成功");
		assertTrue(find.isFinishing());
		assertTrue(again.isFinishing());
		// Joined members start as 普通成员, without report viewing.
		assertEquals(List.of("老板 管理员 报表", "小王 普通成员", "小张 普通成员"), members(boss, id));

		// An administrator's tap opens settings for that row's member, passed as joinuserid; here
		// it is the boss's own id.
		tap((ListView) members.findViewById(R.id.lv_list), 0);
		Intent set = started(members);
		assertEquals(EnterpriseSetActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(boss[1], set.getStringExtra("joinuserid"));

		// Signed in as 小王, a plain member, the screen shows the same three rows but no add icon.
		// Tapping a row starts nothing, so started returns null.
		signIn(wang[0], "123456");
		EnterpriseGroupActivity mine = membersScreen(name, false);
		assertEquals(3, rows((ListView) mine.findViewById(R.id.lv_list)).size());
		assertFalse(mine.findViewById(R.id.iv_add).isShown());
		tap((ListView) mine.findViewById(R.id.lv_list), 1);
		assertNull(started(mine));
	}

	@Test
	public void memberSettingsSetRoleAndViewReportRemoveAndDissolve() {
		String[] li = account("小李");
		String[] boss = account("老板");
		String name = "工厂" + boss[0];
		String id = enterprise(boss, name);
		// Joins 小李 through the server, so the enterprise has a second member at row 1.
		as(boss, "userjoingroup", "JoinUserID", li[1], "UserGroupID", id);

		EnterpriseSetActivity set = settings(membersScreen(name, true), 1);
		assertEquals(li[0], text(set, R.id.tv_num));
		assertEquals("小李", text(set, R.id.tv_name));
		ListView roles = set.findViewById(R.id.lv_list);
		// The four roles appear in this order with the member's current role checked. Tapping row
		// 1 picks 会计, which tv_save stores on the server.
		assertEquals(List.of("管理员", "会计", "出纳", "普通成员"), rows(roles));
		assertEquals(List.of("普通成员"), checked(roles));
		tap(roles, 1);
		assertEquals(List.of("会计"), checked(roles));
		click(set, R.id.tv_save);
		waitForToast("设置成功");
		assertTrue(set.isFinishing());
		assertEquals(List.of("老板 管理员 报表", "小李 会计"), members(boss, id));

		EnterpriseSetActivity again = settings(membersScreen(name, true), 1);
		assertEquals(List.of("会计"), checked((ListView) again.findViewById(R.id.lv_list)));
		ShadowToast.reset();
		// iv_set saves report viewing by itself, without tv_save. Its background is created from
		// enterprise_2 once viewing is on.
		click(again, R.id.iv_set);
		waitForToast("设置成功");
		assertEquals(R.drawable.enterprise_2,
				shadowOf(again.findViewById(R.id.iv_set).getBackground()).getCreatedFromResId());
		assertEquals(List.of("老板 管理员 报表", "小李 会计 报表"), members(boss, id));
		// btn_delete on another member's settings removes that member and finishes the screen.
		click(again, R.id.btn_delete);
		waitForToast("已将该成员移出群组");
		assertTrue(again.isFinishing());
		assertEquals(List.of("老板 管理员 报表"), members(boss, id));

		EnterpriseGroupActivity members = membersScreen(name, true);
		// On the administrator's own row 0, the same button dissolves the enterprise. Both screens
		// finish, the app returns to tab 2, and the boss has no type 1 group left.
		EnterpriseSetActivity mine = settings(members, 0);
		click(mine, R.id.btn_delete);
		waitForToast("群组已解散");
		Intent main = started(mine);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("pageIndex", -1));
		assertTrue(mine.isFinishing());
		assertTrue(members.isFinishing());
		assertEquals(0, as(boss, "getusergroup", "GroupTypeID", "1").optJSONArray("grouplist").length());
	}

	@Test
	public void theLastAdministratorCannotStepDown() {
		// As the only administrator, switching to row 3 (普通成员) and saving is refused with a toast.
		// The screen stays open and the role on the server is unchanged.
		String[] boss = account("老板");
		String name = "小店" + boss[0];
		String id = enterprise(boss, name);
		EnterpriseSetActivity mine = settings(membersScreen(name, true), 0);
		ListView roles = mine.findViewById(R.id.lv_list);
		assertEquals(List.of("管理员"), checked(roles));
		tap(roles, 3);
		click(mine, R.id.tv_save);
		waitForToast("群组至少需要一名管理员");
		assertFalse(mine.isFinishing());
		assertEquals(List.of("老板 管理员 报表"), members(boss, id));
	}
}
