/*
 * Shows the users who paid for an article. Each row is inflated once and its UserListHolder is
 * kept in the tag. Every bind fills the name, date and avatar from the record at that position.
 * The avatar source and the gray filter follow the ThemeData taken from the application context.
 */
package pay.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import theme.ThemeGrayHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.ReaderApplication
import com.galvovex.sbxiangxinews.ThemeData
import com.galvovex.sbxiangxinews.pay.PayCommentBean

class UserListAdapter(private val users: ArrayList<PayCommentBean.ListBean>?, private val context: Context) : BaseAdapter() {
    /**
     * The application object is cast to ThemeData, so the application class must implement it or
     * construction fails.
     */
    private var theme = ReaderApplication.applicationContext as ThemeData

    override fun getCount(): Int {
        return users?.size ?: 0
    }

    override fun getItem(i: Int): Any {
        if (users == null) {
            return 0
        }
        return users[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        val holder: UserListHolder
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_user_list, null)
            holder = UserListHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as UserListHolder
        }
        if (users != null) {
            holder.nameTv.text = "" + users[i].nickName
            // Only the first ten characters of payTime are shown, and nothing when it is missing.
            holder.timeTv.text = users[i].payTime?.take(10) ?: ""
            // When isWiFi is false, the default icon is set and no image is loaded. Otherwise
            // Glide loads faceUrl, shows that icon until the image arrives, and caches the result
            // on disk.
            if (!theme.isWiFi) {
                holder.avatarIv.setImageDrawable(context.resources.getDrawable(R.drawable.sub_normal_icon11))
            } else {
                Glide.with(context).load(users[i].faceUrl).centerCrop().placeholder(R.drawable.sub_normal_icon11).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatarIv)
            }

            // The avatar is grayed only when themeGray equals 1.
            if(theme.themeGray==1) ThemeGrayHelper.applyGray(holder.avatarIv)
        }
        return convertView
    }
}
