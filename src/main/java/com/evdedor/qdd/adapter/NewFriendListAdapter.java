/*
 * Lists pending friend requests, each row showing a nickname, a photo and an add button. Rows
 * whose status is 0 get a clickable allow icon; a tap asks NewFriendActivity.addFriend to handle
 * that position, then disables the button and switches it to the already-added icon. The holder
 * array ties each position to the views most recently built for it, so a click listener can update
 * the row it belongs to.
 */
package com.evdedor.qdd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.activity.NewFriendActivity;
import com.evdedor.qdd.model.NewFriendInfo;

import java.util.List;

/**
 * 待添加的好友列表
 */
public class NewFriendListAdapter extends BaseAdapter {
    private NewFriendActivity context;
    private List<NewFriendInfo.NewFriend> newfriendlist;// 待添加的好友
    /**
     * Sized once in the constructor to the list length, so the list must be non-null there and
     * getView positions must stay below that length; if the list grows later, getView indexes past
     * the end of the array.
     */
    private ViewHolder[] holder = null;

    private String userId;
    private String userCode;

    public NewFriendListAdapter(NewFriendActivity context, List<NewFriendInfo.NewFriend> newfriendlist) {
        this.context = context;
        this.newfriendlist = newfriendlist;
        userCode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
        userId = SPUtils.getStringPreference(context, "userinfo", "userid", "");
        holder = new ViewHolder[newfriendlist.size()];
    }

    @Override
    public int getCount() {
        return (newfriendlist != null && newfriendlist.size() > 0) ? newfriendlist.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (newfriendlist != null && newfriendlist.size() > 0) ? newfriendlist.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Each call replaces the holder for this position, so a listener created earlier for the
        // same position updates the newest row's icon.
        holder[position] = new ViewHolder();
        MyListener myListener = new MyListener(position);
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_new_friend, null);
        holder[position].tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder[position].iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        holder[position].iv_allow_add_friend = (ImageView) view.findViewById(R.id.iv_allow_add_friend);
        if (newfriendlist.get(position).getNickname() != null) {
            holder[position].tv_nickname.setText(newfriendlist.get(position).getNickname());
        }
        if (newfriendlist.get(position).getUserphoto() != null) {
            Tools.showPhoto(holder[position].iv_photo, newfriendlist.get(position).getUserphoto(), R.drawable.default_photo);
        }
        // Any status other than 0, such as 1, shows the already-added icon and attaches no
        // listener.
        if (newfriendlist.get(position).getStatus() == 0) {
            holder[position].iv_allow_add_friend.setImageResource(R.drawable.allow_add_friend);
            holder[position].iv_allow_add_friend.setOnClickListener(myListener);
        } else {
            holder[position].iv_allow_add_friend.setImageResource(R.drawable.already_add_friend);
        }
        return view;
    }

    // 允许添加设置监听
    class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View view) {
            context.addFriend(mPosition);
            // Removing the listener before the icon changes means a second tap on the same view
            // does nothing, so addFriend runs at most once per built row.
            view.setOnClickListener(null);
            holder[mPosition].iv_allow_add_friend.setImageResource(R.drawable.already_add_friend);
        }
    }

    class ViewHolder {
        TextView tv_nickname;
        ImageView iv_photo;
        ImageView iv_allow_add_friend;
    }
}
