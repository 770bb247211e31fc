/*
 * Lists projects as subject and amount rows for AccountMangerActivity, building a new view per
 * row.
 */
package com.evdedor.qdd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.activity.AccountMangerActivity;
import com.evdedor.qdd.model.ProjectList;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
    private AccountMangerActivity context;
    private List<ProjectList.Project> projectlist;


    private String userId;
    private String userCode;
    private String usergroupId;


    private ViewHolder holder = null;

    public ProjectListAdapter(AccountMangerActivity context, List<ProjectList.Project> projectlist) {
        this.context = context;
        this.projectlist = projectlist;
        this.userId = SPUtils.getStringPreference(context, "userinfo", "userid", "");
        this.userCode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
        this.usergroupId = SPUtils.getStringPreference(context, "userinfo", "qddusergroupid", "");
    }

    /**
     * 最后一项不显示，数量减一
     *
     * @return
     */
    @Override
    public int getCount() {
        // For 5 projects this returns 4, so getView sees positions 0 to 3; a one-element list
        // yields 0 rows, as do null and empty lists.
        return (projectlist != null && projectlist.size() > 0) ? projectlist.size() - 1 : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the Integer 0 instead of a project when the list is null or empty; position 4 of
        // 5 stays reachable here though getCount hides it.
        return (projectlist != null && projectlist.size() > 0) ? projectlist.get(i) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and view are built on every call and convertView is ignored, so the field
        // only tracks the last row built.
        holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_paytax, null);
        holder.tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        // A null subject or amount leaves the layout's own text in place rather than clearing it.
        if (projectlist.get(position).getSubject() != null) {
            holder.tv_subject.setText(projectlist.get(position).getSubject());
        }
        if (projectlist.get(position).getAmount() != null) {
            holder.tv_amount.setText(projectlist.get(position).getAmount());
        }
        return view;
    }

    class ViewHolder {
        TextView tv_subject;
        TextView tv_amount;
    }
}
