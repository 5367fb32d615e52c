/*
 * Converts chat, group and class-roster entities into the local DbUserInfo, ChatFriend,
 * GroupSeekAll, GroupMember and UserFriendData shapes. Each method builds a fresh target object
 * and copies fields across one at a time. Source values that the Tools.isEmpty guard reports as
 * empty are skipped, so the target keeps its initial value for them. Several methods record the
 * current account's id as the owner of each row; that id is read through ConfigUtils under the key
 * "id" using the held Context. The methods share no state besides that Context, and null or empty
 * input gives an empty list, an empty object or null, depending on the method.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;

import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesParentData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesStudentData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesTeacherData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupMember;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdResult;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdUsers;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;

import java.util.ArrayList;

/**
 * 数据对象转换
 * 
 */
public class ChangeDataUtils
{
	/**
	 * Used only to reach the application context when reading the stored account id.
	 * getApplicationContext is called at each read, so an Activity context passed in serves as
	 * well.
	 */
	private Context context;

	public ChangeDataUtils(Context context)
	{
		this.context = context;
	}

	/**
	 * ** 从FriendInfoByData换成DbUserInfo对象集合
	 *
	 * @param data
	 * @return DbUserInfo 的集合
	 */
	public ArrayList<DbUserInfo> changeData(ArrayList<FriendInfoByData> data)
	{

		FriendInfoByData friend;
		// Read once per call, before the loop, so every produced row carries the same owner id.
		// When Tools.isEmpty reports it empty, selfId is left unset on every row.
		String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		ArrayList<DbUserInfo> dbList = new ArrayList<DbUserInfo>();
		// Null or empty input returns the empty list, never null.
		if (data != null && data.size() > 0)
		{
			for (int i = 0; i < data.size(); i++)
			{
				friend = data.get(i);
				DbUserInfo dbUserInfo = new DbUserInfo();
				if (!Tools.isEmpty(accountId))
				{
					dbUserInfo.setSelfId(accountId);
				}
				if (!Tools.isEmpty(friend.getFriendAccountId()))
				{
					dbUserInfo.setAccountId(friend.getFriendAccountId());
				}
				if (!Tools.isEmpty(friend.getAvatarLink()))
				{
					dbUserInfo.setPhotoUrl(friend.getAvatarLink());
				}
				if (!Tools.isEmpty(friend.getFriendName()))
				{
					dbUserInfo.setName(friend.getFriendName());
				}
				if (!Tools.isEmpty(friend.getSchoolName()))
				{
					dbUserInfo.setSchoolName(friend.getSchoolName());
				}
				if (!Tools.isEmpty(friend.getState()))
				{
					// State is numeric here and is stored as text. A state of -1 becomes "-1",
					// which changeAddFriendData later maps back to status 0.
					dbUserInfo.setStatus(friend.getState() + "");
				}
				if (!Tools.isEmpty(friend.getMobile()))
				{
					dbUserInfo.setMobile(friend.getMobile());
				}
				if (!Tools.isEmpty(friend.getFriendOrgName()))
				{
					dbUserInfo.setOrganizeName(friend.getFriendOrgName());
				}
				// Every source entry yields one row, even when all of its fields were skipped, so
				// the output size always equals the input size.
				dbList.add(dbUserInfo);
			}
		}
		return dbList;
	}

	/**
	 * ** 从FriendInfoByData集合换成Chat集合
	 *
	 * @param friendDatas
	 * @return ChatFriend 的集合
	 */
	public ArrayList<ChatFriend> changeFriendData(ArrayList<FriendInfoByData> friendDatas)
	{
		String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
		if (friendDatas != null && friendDatas.size() > 0)
		{
			ChatFriend chatFriend;
			for (int i = 0; i < friendDatas.size(); i++)
			{
				chatFriend = new ChatFriend();
				// selfId is set even when the stored id is empty, whereas changeData guards it
				// with Tools.isEmpty.
				chatFriend.setSelfUserId(accountId);
				chatFriend.setFriendUserId(friendDatas.get(i).getFriendAccountId());
				// A state of -1 is normalised to status 0 and every other state passes through
				// unchanged. For example, 2 stays 2 and -1 becomes 0.
				if (friendDatas.get(i).getState() == -1)
				{
					chatFriend.setStatus(0);
				}
				else
				{
					chatFriend.setStatus(friendDatas.get(i).getState());
				}

				chatFriends.add(chatFriend);
			}
		}
		return chatFriends;
	}

	/**
	 * ** 从DbUserInfo集合换成Chat集合
	 *
	 * @param dbUserInfos
	 * @return ChatFriend 的集合
	 */
	public ArrayList<ChatFriend> changeAddFriendData(ArrayList<DbUserInfo> dbUserInfos)
	{
		String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
		if (dbUserInfos != null && dbUserInfos.size() > 0)
		{
			ChatFriend chatFriend;
			for (int i = 0; i < dbUserInfos.size(); i++)
			{
				chatFriend = new ChatFriend();
				chatFriend.setSelfUserId(accountId);
				chatFriend.setFriendUserId(dbUserInfos.get(i).getAccountId());
				// Each status must be non-null and either "-1" or an integer string, because the
				// else branch calls Integer.parseInt, which throws NumberFormatException on text
				// such as "" or "abc". "-1" becomes 0 and "3" becomes 3, matching
				// changeFriendData.
				if (dbUserInfos.get(i).getStatus().equals("-1"))
				{
					chatFriend.setStatus(0);
				}
				else
				{
					chatFriend.setStatus(Integer.parseInt(dbUserInfos.get(i).getStatus()));
				}
				chatFriends.add(chatFriend);
			}
		}
		return chatFriends;
	}

	/**
	 * 从UserFriendData换成DbUserInfo对象
	 *
	 * @param chatUser
	 * @return DbUserInfo
	 */
	public DbUserInfo changeData(UserFriendData chatUser)
	{

		// Unlike the UsersByIdResult overload, this method has no null check, so chatUser must be
		// non-null.
		DbUserInfo dbUserInfo = new DbUserInfo();
		String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		if (!Tools.isEmpty(accountId))
		{
			dbUserInfo.setSelfId(accountId);
		}
		if (!Tools.isEmpty(chatUser.getAccountId()))
		{
			dbUserInfo.setAccountId(chatUser.getAccountId());
		}
		if (!Tools.isEmpty(chatUser.getPhotoUrl()))
		{
			dbUserInfo.setPhotoUrl(chatUser.getPhotoUrl());
		}
		if (!Tools.isEmpty(chatUser.getName()))
		{
			dbUserInfo.setName(chatUser.getName());
		}
		if (!Tools.isEmpty(chatUser.getEmail()))
		{
			dbUserInfo.setEmail(chatUser.getEmail());
		}
		if (!Tools.isEmpty(chatUser.getLoginName()))
		{
			dbUserInfo.setLoginName(chatUser.getLoginName());
		}
		if (!Tools.isEmpty(chatUser.getNickname()))
		{
			dbUserInfo.setNickName(chatUser.getNickname());
		}
		if (!Tools.isEmpty(chatUser.getUserId()))
		{
			dbUserInfo.setUserId(chatUser.getUserId());
		}
		if (!Tools.isEmpty(chatUser.getOrganizeId()))
		{
			dbUserInfo.setOrganizeId(chatUser.getOrganizeId());
		}
		if (!Tools.isEmpty(chatUser.getOrganizeName()))
		{
			dbUserInfo.setOrganizeName(chatUser.getOrganizeName());
		}
		if (!Tools.isEmpty(chatUser.getSex()))
		{
			dbUserInfo.setSex(chatUser.getSex());
		}
		if (!Tools.isEmpty(chatUser.getUserIdentity()))
		{
			dbUserInfo.setUserIdentity(chatUser.getUserIdentity());
		}
		if (!Tools.isEmpty(chatUser.getPersonId()))
		{
			dbUserInfo.setPersonId(chatUser.getPersonId());
		}
		if (!Tools.isEmpty(chatUser.getOrganizeName()))
		{
			dbUserInfo.setOrganizeName(chatUser.getOrganizeName());
		}
		if (!Tools.isEmpty(chatUser.getOrganizeId()))
		{
			dbUserInfo.setOrganizeId(chatUser.getOrganizeId());
		}
		return dbUserInfo;
	}
	/**
	 * 从UsersByIdResult换成DbUserInfo对象
	 * 
	 * @param chatUser
	 * @return DbUserInfo
	 */
	public DbUserInfo changeData(UsersByIdResult chatUser)
	{

		DbUserInfo dbUserInfo = new DbUserInfo();
		// A null input returns an empty DbUserInfo rather than null.
		if (chatUser!=null)
		{
			// Both id and accountId feed the same target field. The accountId copy runs second, so
			// it wins when non-empty and id is only the fallback. For id "7" and accountId "9",
			// the result holds "9".
			if (!Tools.isEmpty(chatUser.getId()))
			{
				dbUserInfo.setAccountId(chatUser.getId());
			}
			if (!Tools.isEmpty(chatUser.getAccountId()))
			{
				dbUserInfo.setAccountId(chatUser.getAccountId());
			}
			if (!Tools.isEmpty(chatUser.getPhotoUrl()))
			{
				dbUserInfo.setPhotoUrl(chatUser.getPhotoUrl());
			}
			if (!Tools.isEmpty(chatUser.getName()))
			{
				dbUserInfo.setName(chatUser.getName());
			}
			if (!Tools.isEmpty(chatUser.getEmail()))
			{
				dbUserInfo.setEmail(chatUser.getEmail());
			}
			if (!Tools.isEmpty(chatUser.getLoginName()))
			{
				dbUserInfo.setLoginName(chatUser.getLoginName());
			}
			if (!Tools.isEmpty(chatUser.getName()))
			{
				dbUserInfo.setName(chatUser.getName());
			}
			if (!Tools.isEmpty(chatUser.getNickname()))
			{
				dbUserInfo.setNickName(chatUser.getNickname());
			}
			if (!Tools.isEmpty(chatUser.getSex()))
			{
				dbUserInfo.setSex(chatUser.getSex());
			}
			// Only the first entry of the users list is read. List elements are cast to
			// UsersByIdUsers, so that entry must be of that type.
			if (!Tools.isEmpty(chatUser.getUsers())&&chatUser.getUsers().size()>0)
			{
				if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getId()))
				{
					dbUserInfo.setUserId(((UsersByIdUsers) chatUser.getUsers().get(0)).getId());
				}
				// Same ordering rule as the account id: a non-empty userId overrides the id copied
				// just above it.
				if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getUserId()))
				{
					dbUserInfo.setUserId(((UsersByIdUsers) chatUser.getUsers().get(0)).getUserId());
				}
				if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getOrganizeName()))
				{
					dbUserInfo.setOrganizeName(((UsersByIdUsers) chatUser.getUsers().get(0)).getOrganizeName());
				}
				if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getIdentity()))
				{
					dbUserInfo.setUserIdentity(((UsersByIdUsers) chatUser.getUsers().get(0)).getIdentity());
				}
				// The identity name is carried only by this conversion; changeUserData does not
				// copy it.
				if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getIdentityName()))
				{
					dbUserInfo.setIdentitiyName(((UsersByIdUsers) chatUser.getUsers().get(0)).getIdentityName());
				}
				if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getOrganizeId()))
				{
					dbUserInfo.setOrganizeId(((UsersByIdUsers) chatUser.getUsers().get(0)).getOrganizeId());
				}
			}
			
		}
		// Fields absent from both the result and its first user stay at the values a new
		// DbUserInfo starts with.
		return dbUserInfo;
	}
	
	
	/**
	 * 从UsersByIdResult换成UserFriendData对象（当前账号本人除外）
	 * 
	 * @param chatUser
	 * @return UserFriendData
	 */
	public UserFriendData changeUserData(UsersByIdResult chatUser)
	{
		UserFriendData dbUserInfo = new UserFriendData();
		if (chatUser != null)
		{
			// Input whose id equals the stored account id, ignoring case, yields an empty
			// UserFriendData instead of null. getId must be non-null here because equalsIgnoreCase
			// is called on it.
			if (!chatUser.getId().equalsIgnoreCase(ConfigUtils.getString(context.getApplicationContext(), "id")))
			{
				if (!Tools.isEmpty(chatUser.getId()))
				{
					dbUserInfo.setAccountId(chatUser.getId());
				}
				if (!Tools.isEmpty(chatUser.getPhotoUrl()))
				{
					dbUserInfo.setPhotoUrl(chatUser.getPhotoUrl());
				}
				if (!Tools.isEmpty(chatUser.getName()))
				{
					dbUserInfo.setName(chatUser.getName());
				}
				if (!Tools.isEmpty(chatUser.getEmail()))
				{
					dbUserInfo.setEmail(chatUser.getEmail());
				}
				if (!Tools.isEmpty(chatUser.getLoginName()))
				{
					dbUserInfo.setLoginName(chatUser.getLoginName());
				}
				if (!Tools.isEmpty(chatUser.getNickname()))
				{
					dbUserInfo.setNickname(chatUser.getNickname());
				}
				if (!Tools.isEmpty(chatUser.getSex()))
				{
					dbUserInfo.setSex(chatUser.getSex());
				}
				// Here userId comes only from the first user's id. That entry's getUserId is not
				// consulted, unlike in changeData(UsersByIdResult).
				if (!Tools.isEmpty(chatUser.getUsers()))
				{
					if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getId()))
					{
						dbUserInfo.setUserId(((UsersByIdUsers) chatUser.getUsers().get(0)).getId());
					}
					if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getOrganizeName()))
					{
						dbUserInfo.setOrganizeName(((UsersByIdUsers) chatUser.getUsers().get(0)).getOrganizeName());
					}
					if (!Tools.isEmpty(((UsersByIdUsers) chatUser.getUsers().get(0)).getIdentity()))
					{
						dbUserInfo.setUserIdentity(((UsersByIdUsers) chatUser.getUsers().get(0)).getIdentity());
					}
				}
			}
		}
		return dbUserInfo;
	}

	/**
	 * 从MemberGroupInfo换成GroupSeekAll对象
	 *
	 * @param member
	 * @return GroupSeekAll
	 */
	public GroupSeekAll changeGroup(MemberGroupInfo member)
	{
		GroupSeekAll groupSeekAll = new GroupSeekAll();
		// A null member returns null, not an empty GroupSeekAll; see the else branch below.
		if (member != null)
		{
			if (!Tools.isEmpty(member.getId()))
			{
				groupSeekAll.setId(member.getId());
			}
			if (!Tools.isEmpty(member.getShowname()))
			{
				groupSeekAll.setShowName(member.getShowname());
			}
			if (!Tools.isEmpty(member.getName()))
			{
				groupSeekAll.setName(member.getName());
			}
			if (!Tools.isEmpty(member.getLogoUrl()))
			{
				groupSeekAll.setLogoUrl(member.getLogoUrl());
			}
			if (!Tools.isEmpty(member.getPhotoUrl()))
			{
				groupSeekAll.setPhotoUrl(member.getPhotoUrl());
			}
			if (!Tools.isEmpty(member.getMembers()))
			{
				// The member count is passed straight through as pcount with no conversion,
				// whereas changeGroupInfo turns its count into text.
				groupSeekAll.setPcount(member.getMembers());
			}
			if (!Tools.isEmpty(member.getUserId()))
			{
				groupSeekAll.setUserId(member.getUserId());
			}

			if (!Tools.isEmpty(member.getDescription()))
			{
				groupSeekAll.setDescription(member.getDescription());
			}
			if (!Tools.isEmpty(member.getIdNumber()))
			{
				groupSeekAll.setIdNumber(member.getIdNumber());
			}
			if (!Tools.isEmpty(member.getTime()))
			{
				groupSeekAll.setTime(member.getTime());
			}
			if (!Tools.isEmpty(member.getAccountId()))
			{
				groupSeekAll.setAccountId(member.getAccountId());
			}

		}
		else
			groupSeekAll = null;
		return groupSeekAll;
	}

	/**
	 * ** 从GroupInfo换成GroupSeekAll对象
	 *
	 * @param groupInfo
	 * @return GroupSeekAll对象
	 */
	public GroupSeekAll changeGroupInfo(GroupInfo groupInfo)
	{

		GroupSeekAll all;
		// Null input, or any group that Tools.isEmpty reports as empty, returns null.
		if (!Tools.isEmpty(groupInfo))
		{
			all = new GroupSeekAll();

			// These copies test only for null, so empty strings are copied across, unlike the
			// Tools.isEmpty guards used elsewhere in this class.
			if (groupInfo.getId() != null)
			{
				all.setId(groupInfo.getId());
			}
			if (groupInfo.getName() != null)
			{
				all.setName(groupInfo.getName());
			}
			if (groupInfo.getAccountId() != null)
			{
				all.setAccountId(groupInfo.getAccountId());
			}
			if (groupInfo.getDescription() != null)
			{
				all.setDescription(groupInfo.getDescription());
			}
			if (groupInfo.getIdNumber() != null)
			{
				all.setIdNumber(groupInfo.getIdNumber());
			}
			if (groupInfo.getLogoUrl() != null)
			{
				all.setLogoUrl(groupInfo.getLogoUrl());
			}
			if (groupInfo.getShowname() != null)
			{
				all.setShowName(groupInfo.getShowname());
			}
			if (groupInfo.getTime() != null)
			{
				all.setTime(groupInfo.getTime());
			}
			// pcount is always set by turning the member count into text; for example, 12 becomes
			// "12".
			all.setPcount(groupInfo.getMembers() + "");
		}
		else
		{
			all = null;
		}

		return all;
	}

	/**
	 * 从GroupSeekAll换成GroupMember对象集合
	 *
	 * @param groupSeekAlls
	 * @return GroupMember的集合
	 */
	public ArrayList<GroupMember> changeGroupMember(ArrayList<GroupSeekAll> groupSeekAlls)
	{
		String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		ArrayList<GroupMember> mList = new ArrayList<GroupMember>();
		// Null or empty input returns null rather than an empty list, so callers must null-check
		// the result. The other list conversions here return an empty list instead.
		if (groupSeekAlls != null && groupSeekAlls.size() > 0)
		{
			GroupMember groupM;
			for (int i = 0; i < groupSeekAlls.size(); i++)
			{
				groupM = new GroupMember();
				// Each row links one group id to the current account; no other group field is
				// kept.
				groupM.setGroupId(groupSeekAlls.get(i).getId());
				groupM.setSelfId(accountId);
				mList.add(groupM);
			}
		}
		else
		{
			mList = null;
		}
		return mList;
	}

	/**
	 * 从GroupSeekAll换成GroupMember对象
	 *
	 * @param groupSeekAll
	 * @return GroupMember
	 */
	public GroupMember changeSingleGroupMember(GroupSeekAll groupSeekAll)
	{
		GroupMember groupM = new GroupMember();
		// A null group yields a GroupMember with no fields set, not null, and the stored id is
		// read only when there is a group to link.
		if (groupSeekAll != null)
		{
			String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");

			groupM.setGroupId(groupSeekAll.getId());
			groupM.setSelfId(accountId);
		}

		return groupM;
	}

	/**
	 * 从GroupMemberInfo换成DbUserInfo集合
	 *
	 * @param groupMemberInfos
	 * @return DbUserInfo集合
	 */
	public ArrayList<DbUserInfo> changeUserByMember(ArrayList<GroupMemberInfo> groupMemberInfos)
	{
		ArrayList<DbUserInfo> dbUserInfos = new ArrayList<>();
		if (groupMemberInfos != null && groupMemberInfos.size() > 0)
		{
			GroupMemberInfo groupMemberInfo;
			DbUserInfo dbUserInfo;
			for (int i = 0; i < groupMemberInfos.size(); i++)
			{
				groupMemberInfo = groupMemberInfos.get(i);
				dbUserInfo = new DbUserInfo();
				// Fields are copied without empty checks, so null values pass straight through.
				// The member's showname becomes the user's name, and id takes the member's own id
				// rather than its account id. Each element of the list must be non-null.
				dbUserInfo.setAccountId(groupMemberInfo.getAccountId());
				dbUserInfo.setName(groupMemberInfo.getShowname());
				dbUserInfo.setPhotoUrl(groupMemberInfo.getPhotoUrl());
				dbUserInfo.setId(groupMemberInfo.getId());
				dbUserInfos.add(dbUserInfo);
			}
		}
		return dbUserInfos;
	}

	/**
	 * 从ClassesStudentData集合换成DbUserInfo集合
	 * @param classesStudentDatas
	 * @return DbUserInfo集合
	 */
	public ArrayList<DbUserInfo> changeStudentList(ArrayList<ClassesStudentData> classesStudentDatas)
	{
		ArrayList<DbUserInfo> list = new ArrayList<>();
		if (classesStudentDatas != null && classesStudentDatas.size() > 0)
		{
			DbUserInfo dbUserInfo;
			for (int i = 0; i < classesStudentDatas.size(); i++)
			{
				dbUserInfo = new DbUserInfo();
				ClassesStudentData csd = classesStudentDatas.get(i);
				// The account id fills both accountId and id, so the two fields hold the same
				// value for students. An empty account id leaves both unset.
				if (!Tools.isEmpty(csd.getAccountId()))
				{
					dbUserInfo.setAccountId(csd.getAccountId());
					dbUserInfo.setId(csd.getAccountId());
				}
				if (!Tools.isEmpty(csd.getPhotoUrl()))
					dbUserInfo.setPhotoUrl(csd.getPhotoUrl());
				// The student id is stored as personId, the same slot that changeTeacherList and
				// changeParentList use for teacher and parent ids.
				if (!Tools.isEmpty(csd.getStudentId()))
					dbUserInfo.setPersonId(csd.getStudentId());
				if (!Tools.isEmpty(csd.getStudentName()))
					dbUserInfo.setName(csd.getStudentName());
				list.add(dbUserInfo);
			}
		}
		// Null or empty input gives an empty list; otherwise there is one row per student, in
		// input order.
		return list;
	}

	/**
	 * 从ClassesTeacherData集合换成DbUserInfo集合
	 * @param classesTeacherDatas
	 * @return DbUserInfo集合
	 */
	public ArrayList<DbUserInfo> changeTeacherList(ArrayList<ClassesTeacherData> classesTeacherDatas)
	{
		ArrayList<DbUserInfo> list = new ArrayList<>();
		if (classesTeacherDatas != null && classesTeacherDatas.size() > 0)
		{
			for (int i = 0; i < classesTeacherDatas.size(); i++)
			{
				ClassesTeacherData ctd = classesTeacherDatas.get(i);
				DbUserInfo dbUserInfo = new DbUserInfo();

				// Same rule as for students: the account id fills both accountId and id, or
				// neither.
				if (!Tools.isEmpty(ctd.getAccountId()))
				{
					dbUserInfo.setAccountId(ctd.getAccountId());
					dbUserInfo.setId(ctd.getAccountId());
				}
				if (!Tools.isEmpty(ctd.getPhotoUrl())) dbUserInfo.setPhotoUrl(ctd.getPhotoUrl());
				// The teacher id lands in personId.
				if (!Tools.isEmpty(ctd.getTeacherId())) dbUserInfo.setPersonId(ctd.getTeacherId());
				if (!Tools.isEmpty(ctd.getTeacherName())) dbUserInfo.setName(ctd.getTeacherName());
				list.add(dbUserInfo);

			}
		}
		return list;
	}

	/**
	 * 从ClassMemberInfo集合换成DbUserInfo集合
	 * @param memberInfos
	 * @return DbUserInfo集合
	 */
	public ArrayList<DbUserInfo> changeMemberList(ArrayList<ClassMemberInfo> memberInfos)
	{
		ArrayList<DbUserInfo> list = new ArrayList<>();
		if (memberInfos != null && memberInfos.size() > 0)
		{

			for (int i = 0; i < memberInfos.size(); i++)
			{
				ClassMemberInfo memberInfo = memberInfos.get(i);
				DbUserInfo dbUserInfo = new DbUserInfo();
				// Class members carry no person id, so only id, accountId, photo and the showname
				// as display name are filled.
				if (!Tools.isEmpty(memberInfo.getAccountId()))
				{
					dbUserInfo.setId(memberInfo.getAccountId());
					dbUserInfo.setAccountId(memberInfo.getAccountId());
				}
				if (!Tools.isEmpty(memberInfo.getPhotoUrl()))
					dbUserInfo.setPhotoUrl(memberInfo.getPhotoUrl());
				if (!Tools.isEmpty(memberInfo.getShowname())) dbUserInfo.setName(memberInfo.getShowname());
				list.add(dbUserInfo);
			}
		}
		// Returns an empty list for null or empty input and never null.
		return list;
	}

	/**
	 * 从ClassesParentData集合换成DbUserInfo集合
	 * @param classesParentDatas
	 * @return DbUserInfo集合
	 */
	public ArrayList<DbUserInfo> changeParentList(ArrayList<ClassesParentData> classesParentDatas)
	{
		ArrayList<DbUserInfo> list = new ArrayList<>();
		if (classesParentDatas != null && classesParentDatas.size() > 0)
		{

			for (int i = 0; i < classesParentDatas.size(); i++)
			{
				ClassesParentData ctd = classesParentDatas.get(i);
				DbUserInfo dbUserInfo = new DbUserInfo();

				// As for students and teachers, the account id fills both accountId and id.
				if (!Tools.isEmpty(ctd.getAccountId()))
				{
					dbUserInfo.setAccountId(ctd.getAccountId());
					dbUserInfo.setId(ctd.getAccountId());
				}
				if (!Tools.isEmpty(ctd.getPhotoUrl())) dbUserInfo.setPhotoUrl(ctd.getPhotoUrl());
				// The parent id lands in personId and the parent name in name; an empty value
				// leaves that field at its initial value.
				if (!Tools.isEmpty(ctd.getParentId())) dbUserInfo.setPersonId(ctd.getParentId());
				if (!Tools.isEmpty(ctd.getParentName())) dbUserInfo.setName(ctd.getParentName());
				list.add(dbUserInfo);

			}
		}
		// Row count equals input count, because every parent entry is added even when all of its
		// fields were empty.
		return list;
	}
}
