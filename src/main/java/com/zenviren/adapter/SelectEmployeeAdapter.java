/*
 * Shows each employee's avatar and toggles that employee's selection on click. Avatars are loaded
 * with Picasso from a base URL, read once from the "staffLogin" preferences, joined to the
 * employee's image path. A tap flips the select flag between "0" and "1" and rebinds every row.
 */
package com.zenviren.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.zenviren.bean.Employee;
import com.necer.R;
import com.squareup.picasso.Picasso;

import org.kymjs.chat.widget.CircleImageView;

public class SelectEmployeeAdapter extends BaseRecyclerViewAdapter<Employee> {
    private Context mContext;
    private String ftpFileUrl;
    private SharedPreferences preferences;

    public SelectEmployeeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        preferences = this.mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // The URL is read only here, so an existing adapter does not see a later change to it; a
        // missing key gives an empty prefix.
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position, final Employee employee) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.image);
        // getImage() must not return null; an empty path shows the bundled user icon instead.
        if (!employee.getImage().isEmpty()) {
            Picasso.with(mContext).load(String.format("%s%s", ftpFileUrl, employee.getImage())).into(imageView);
        } else {
            imageView.setImageResource(com.zenviren.activity.R.drawable.usericon);
        }
    }

    @Override
    protected void onItemClickListener(View v, int position, Employee data) {
        // A flag other than "0" or "1" is left as it is, though the rows are still rebound.
        if (data.getSelect().equals("0")) {
            data.setSelect("1");
        } else if (data.getSelect().equals("1")) {
            data.setSelect("0");
        }
        notifyDataSetChanged();
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return com.zenviren.activity.R.layout.activity_log_detail_select_employee_item;
    }
}
