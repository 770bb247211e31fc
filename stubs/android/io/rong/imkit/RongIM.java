// Stand-in for the chat kit's entry point, io.rong.imkit.RongIM, which is not available here.
// Written from the app's callers (ApplicationEx, LogoActivity, LoginActivity, MainActivity,
// MessageActivity, ConversationListActivity, GroupChatActivity, FriendDeatilActivity,
// GroupCreatActivity, MyDeatilActivity, UserInfoActivity, NewFriendActivity, SetActivity).
// No chat server is reached: connect accepts any non-empty token and records it as the connected
// user, and the chat screens are the app's own, opened through the manifest's rong:// VIEW
// filters.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** The kit's entry point: set-up, connection, user and group information, chat screens. */
public class RongIM {

    private static final String TAG = "RongIM";

    private static RongIM sInstance;

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;

    private String connectedUserId;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> groupInfoCache = new HashMap<String, Group>();
    private final Map<ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new EnumMap<ConversationType, InputProvider.ExtendProvider[]>(ConversationType.class);

    private RongIM() {
    }

    /** Sets the kit up with the application context of the given one. Repeated calls keep state. */
    public static synchronized void init(Context context) {
        RongContext.init(context);
        if (sInstance == null) {
            sInstance = new RongIM();
        }
    }

    /** The kit, or null before init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Connects with a token. The answer comes on the main thread: onSuccess(token) for a non-empty
     * token (the token names the connected user), onTokenIncorrect() for an empty one, and
     * onError(NOT_INIT) before init.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = sInstance;
        Runnable answer;
        if (im == null) {
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onError(RongIMClient.ErrorCode.NOT_INIT);
                }
            };
        } else if (TextUtils.isEmpty(token)) {
            im.connectedUserId = null;
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            };
        } else {
            im.connectedUserId = token;
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            };
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    /** Where the kit asks for a user's name and portrait. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Where the kit asks for a group's name and portrait. */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    /** The user this device speaks as. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** Whether sent messages carry the current user's information. */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /** Replaces the cached information of a user. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            synchronized (userInfoCache) {
                userInfoCache.put(userInfo.getUserId(), userInfo);
            }
        }
    }

    /** Replaces the cached information of a group. */
    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            synchronized (groupInfoCache) {
                groupInfoCache.put(group.getId(), group);
            }
        }
    }

    /** Sets the extension panel entries of the chat input for one conversation type. */
    public void resetInputExtensionProvider(ConversationType type,
            InputProvider.ExtendProvider[] providers) {
        synchronized (extendProviders) {
            extendProviders.put(type, providers);
        }
    }

    /** Opens the private chat with a user: rong://<package>/conversation/private?targetId&title. */
    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    /** Opens the chat of a group: rong://<package>/conversation/group?targetId&title. */
    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.GROUP, targetId, title);
    }

    /** Opens the conversation list: rong://<package>/conversationlist. */
    public void startConversationList(Context context) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversationlist").build();
        start(context, uri);
    }

    /** The kit's client. */
    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Ends the connection and forgets the local groups and conversations. */
    public void logout() {
        connectedUserId = null;
        currentUserInfo = null;
        RongIMClient.getInstance().clearRecords();
    }

    private void startConversation(Context context, ConversationType type, String targetId,
            String title) {
        if (TextUtils.isEmpty(targetId)) {
            Log.w(TAG, "start " + type.getName() + " chat: empty targetId, nothing opened");
            return;
        }
        RongIMClient.getInstance().recordConversation(type, targetId);
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        start(context, builder.build());
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
