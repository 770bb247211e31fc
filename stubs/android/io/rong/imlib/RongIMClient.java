// Stand-in for the chat kit's client, io.rong.imlib.RongIMClient, which is not available here.
// Written from the app's callers (GroupChatActivity, MyGroupDeatilActivity, FriendDeleteActivity,
// LogoActivity, LoginActivity). No chat server is reached: the client keeps its own record of the
// groups joined and of the conversations started, and answers callbacks on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation.ConversationType;

import java.util.HashSet;
import java.util.Set;

/** The kit's client: groups and local conversations. */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Set<String> joinedGroups = new HashSet<String>();
    private final Set<String> conversations = new HashSet<String>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Joins a group; answers onSuccess, or onError(PARAMETER_ERROR) for an empty group id. */
    public void joinGroup(String groupId, String groupName, final OperationCallback callback) {
        final boolean valid = !TextUtils.isEmpty(groupId);
        if (valid) {
            synchronized (this) {
                joinedGroups.add(groupId);
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (valid) {
                        callback.onSuccess();
                    } else {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
        }
    }

    /** Removes the local conversation; returns whether it was recorded. */
    public synchronized boolean removeConversation(ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId));
    }

    /**
     * Clears the local messages of a conversation. Answers onSuccess(true) for a recorded
     * conversation, onSuccess(false) when there is none to clear.
     */
    public void clearMessages(ConversationType type, String targetId,
            final ResultCallback<Boolean> callback) {
        final boolean recorded;
        synchronized (this) {
            recorded = conversations.contains(key(type, targetId));
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(recorded);
                }
            });
        }
    }

    /** Kit-internal (called by io.rong.imkit.RongIM): records a conversation that was started. */
    public synchronized void recordConversation(ConversationType type, String targetId) {
        conversations.add(key(type, targetId));
    }

    /** Kit-internal (called by io.rong.imkit.RongIM on logout): forgets groups and conversations. */
    public synchronized void clearRecords() {
        joinedGroups.clear();
        conversations.clear();
    }

    private static String key(ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + "/" + targetId;
    }

    /** Answers arrive on the main thread, as with a real kit. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answer to RongIM.connect. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /** Answer to an operation without a result. */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Answer to an operation with a result. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Why an operation failed. */
    public enum ErrorCode {
        NOT_INIT("RongIM.init has not been called"),
        PARAMETER_ERROR("Invalid parameter");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
