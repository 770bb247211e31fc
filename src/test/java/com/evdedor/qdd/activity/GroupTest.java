/*
 * Drives the chat group screens under Robolectric against the server started before each test. The
 * tests cover creating a group with an admission type, listing the user's groups, opening a group
 * chat, searching and joining, and leaving or dissolving a group from its details. Groups are made
 * with GroupTypeID 2, which keeps them apart from the type 1 enterprises that the group chat list
 * leaves out. Server state is set and checked through as(...) calls, and member lists are compared
 * by nickname.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdedor.qdd.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Chat groups: creating one, the group chats, searching and joining, a group's details. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Before
	public void setUp() {
		server();
	}

	private static String group(String[] admin, String verify, String name) {
		// verify is the admission type, in the create screen's order: "1" lets anyone join, "2"
		// needs verification and "3" admits no one.
		return as(admin, "createusergroup", "GroupTypeID", "2", "VerifyTypeID", verify, "GroupName", name)
				.optString("usergroupid");
	}

	private static List<String> members(String[] member, String groupid) {
		JSONArray list = as(member, "getusergrouplist", "UserGroupID", groupid).optJSONArray("groupuserlist");
		List<String> names = new ArrayList<>();
		// Nicknames come in the order the server returns them; a reply without groupuserlist gives
		// an empty list.
		for (int i = 0; list != null && i < list.length(); i++) {
			names.add(list.optJSONObject(i).optString("nickname"));
		}
		return names;
	}
	/** The group's details as a member reaches them: group chats, the chat, its group icon. */
	private static MyGroupDeatilActivity details(String name) {
		GroupChatActivity chats = start(GroupChatActivity.class);
		ListView list = loaded(chats, R.id.group_list);
		// Finds the group's row by its shown name and opens that chat; the chat's group icon then
		// leads to the details.
		tap(list, rows(list).indexOf(name));
		Activity chat = follow(chats);
		click(chat, R.id.iv_group);
		return (MyGroupDeatilActivity) follow(chat);
	}

	private static int grouproleid(MyGroupDeatilActivity detail) {
		try {
			// Reads the private grouproleid field by reflection. A missing field becomes an
			// AssertionError, so the test fails instead of going on.
			java.lang.reflect.Field field = MyGroupDeatilActivity.class.getDeclaredField("grouproleid");
			field.setAccessible(true);
			return field.getInt(detail);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void createChatGroupWithTheChosenAdmission() {
		String[] me = account("群主");
		GroupCreatActivity creat = start(GroupCreatActivity.class,
				new Intent(app(), GroupCreatActivity.class).putExtra("grouptype", "2"));
		ListView types = loaded(creat, R.id.list_type);
		// All three admission types are offered, with the first one checked. Creating with an
		// empty name is refused with a toast and leaves the screen open.
		assertEquals(List.of("允许任何人加入", "需要验证", "不允许加入"), rows(types));
		assertEquals(List.of("允许任何人加入"), checked(types));

		click(creat, R.id.tv_creat);
		waitForToast("请输入群组名称");
		assertFalse(creat.isFinishing());

		tap(types, 2);
		assertEquals(List.of("不允许加入"), checked(types));
		String name = "读书会" + me[0].substring(7);
		type(creat, R.id.et_groupname, name);
		click(creat, R.id.tv_creat);
		waitForToast("创建群组成功");
		assertTrue(creat.isFinishing());

		JSONObject group = as(me, "getusergroup", "GroupTypeID", "2").optJSONArray("grouplist").optJSONObject(0);
		assertEquals(name, group.optString("groupname"));
		String id = group.optString("usergroupid");
		// The new group's id is stored under usergroupid and the creator gets grouproleid 1. With
		// 不允许加入 chosen, another account's join attempt returns the refusal message.
		assertEquals(id, stored("usergroupid"));
		assertEquals(1, as(me, "getuserrights", "UserGroupID", id, "JoinUserID", me[1]).optInt("grouproleid"));
		String[] other = account("路人");
		assertEquals("该群组不允许加入",
				as(other, "userjoingroup", "JoinUserID", other[1], "UserGroupID", id).optString("msg"));
	}

	@Test
	public void groupChatsListMineAndOpenTheChatCreateAndSearch() {
		String[] me = account("组长");
		String name = "羽毛球" + me[0];
		String id = group(me, "1", name);
		// A type 1 enterprise is created as well, to show that the group chat list lists only the
		// type 2 group.
		as(me, "createusergroup", "GroupTypeID", "1", "VerifyTypeID", "1", "GroupName", "企业" + me[0]);
		GroupChatActivity chats = start(GroupChatActivity.class);
		ListView list = loaded(chats, R.id.group_list);
		assertEquals(List.of(name), rows(list));

		tap(list, 0);
		Activity chat = follow(chats);
		// Tapping a group opens ConversationActivity with a group conversation URI whose targetId
		// is the group id. The chat is titled with the group name and shows the group icon.
		assertEquals(ConversationActivity.class, chat.getClass());
		assertEquals("/conversation/group", chat.getIntent().getData().getPath());
		assertEquals(id, chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals(name, text(chat, R.id.title));
		assertTrue(chat.findViewById(R.id.iv_group).isShown());

		click(chats, R.id.tv_creat);
		Intent creat = started(chats);
		assertEquals(GroupCreatActivity.class.getName(), creat.getComponent().getClassName());
		assertEquals("2", creat.getStringExtra("grouptype"));
		// Clicking the search icon slides it left, to a negative offset, before
		// SearchGroupActivity opens.
		click(chats, R.id.iv_search);
		assertTrue(slid(chats.findViewById(R.id.iv_search)) < 0);
		assertEquals(SearchGroupActivity.class, follow(chats).getClass());
	}

	@Test
	public void groupChatsShowNoRowsOnceMyOnlyGroupIsDissolved() {
		String[] me = account("散伙");
		String id = group(me, "1", "散伙" + me[0]);
		// An ActivityController lets the test pause and resume the same list, which reloads it
		// after the group is dropped on the server.
		ActivityController<GroupChatActivity> chats = Robolectric.buildActivity(GroupChatActivity.class).setup();
		ListView list = loaded(chats.get(), R.id.group_list);
		assertEquals(1, list.getCount());
		as(me, "dropusergroup", "UserGroupID", id);
		chats.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void searchFindsGroupsByNameAndJoiningAddsMe() {
		String[] owner = account("摄影师");
		String name = "摄影" + owner[0];
		String id = group(owner, "2", name); // 需要验证: no screen asks the administrator, so joining adds me
		String[] me = account("新人");
		SearchGroupActivity search = start(SearchGroupActivity.class);
		type(search, R.id.et_search, name);
		ListView list = loaded(search, R.id.lv_list);
		assertEquals(List.of(name), rows(list));
		tap(list, 0);
		// Joining finishes both the add screen and the search that opened it. The new member then
		// follows the owner in the member list.
		AddGroupActivity add = (AddGroupActivity) follow(search);
		assertEquals(name, text(add, R.id.tv_num));
		click(add, R.id.btn_add);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		assertTrue(search.isFinishing());
		assertEquals(List.of("摄影师", "新人"), members(me, id));
	}

	@Test
	public void aSearchThatFindsNoGroupClearsTheRowsOfTheSearchBefore() {
		String[] owner = account("书法家");
		String name = "书法" + owner[0];
		group(owner, "1", name);
		SearchGroupActivity search = start(SearchGroupActivity.class);
		type(search, R.id.et_search, name);
		ListView list = loaded(search, R.id.lv_list);
		assertEquals(List.of(name), rows(list));
		// A second search with no match empties the rows left from the first search, alongside the
		// toast.
		type(search, R.id.et_search, "没有这个群" + owner[0]);
		waitForToast("未搜索到相关好友");
		assertEquals(List.of(), rows(list));
	}

	@Test
	public void groupDetailsMemberLeavesAndAdministratorDissolves() {
		String[] owner = account("群主");
		String name = "跑步" + owner[0];
		String id = group(owner, "1", name);
		String[] me = account("队员");
		as(me, "userjoingroup", "JoinUserID", me[1], "UserGroupID", id);

		MyGroupDeatilActivity detail = details(name);
		GridView grid = loaded(detail, R.id.choose_gridview1);
		// Before leaving, the member sees both people. 队员 leaving finishes the details and the
		// chat, and the server then keeps only the owner.
		assertEquals("2人", text(detail, R.id.tv_groupsize));
		assertEquals(List.of("群主", "队员"), rows(grid));
		click(detail, R.id.btn_deletegroup);
		waitForToast("已退出群组");
		assertTrue(detail.isFinishing());
		assertTrue(ConversationActivity.instence.isFinishing());
		assertFalse(RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, id));
		assertEquals(List.of("群主"), members(owner, id));

		signIn(owner[0], "123456");
		MyGroupDeatilActivity mine = details(name);
		loaded(mine, R.id.choose_gridview1);
		assertEquals("1人", text(mine, R.id.tv_groupsize));
		// The details screen learns the user's role from a reply that arrives later. Waiting until
		// grouproleid is 1, the creator's role, makes the click below dissolve the group instead
		// of leaving it.
		waitFor(() -> grouproleid(mine) == 1);
		click(mine, R.id.btn_deletegroup);
		waitForToast("群组已解散");
		assertTrue(mine.isFinishing());
		assertTrue(ConversationActivity.instence.isFinishing());
		assertFalse(RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, id));
		assertEquals(0, as(owner, "getusergroup", "GroupTypeID", "2").optJSONArray("grouplist").length());
	}

	@Test
	public void joiningAGroupThatAdmitsNoOneShowsWhyAndStays() {
		String[] owner = account("管理员");
		String name = "私密" + owner[0];
		// Admission type "3": the join is refused with a toast, both screens stay open, and the
		// owner remains the only member.
		String id = group(owner, "3", name);
		account("访客");
		SearchGroupActivity search = start(SearchGroupActivity.class);
		type(search, R.id.et_search, name);
		tap(loaded(search, R.id.lv_list), 0);
		AddGroupActivity add = (AddGroupActivity) follow(search);
		click(add, R.id.btn_add);
		waitForToast("该群组不允许加入");
		assertFalse(add.isFinishing());
		assertFalse(search.isFinishing());
		assertEquals(List.of("管理员"), members(owner, id));
	}
}
