/*
 * Caches the time, name and avatar views of one paying-user row, looked up once from the inflated
 * item view so UserListAdapter can reuse them.
 */
package pay.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvovex.sbxiangxinews.R

class UserListHolder(private val itemView: View) {
    val timeTv: TextView
    var nameTv: TextView
    val avatarIv: ImageView

    init {
        timeTv = itemView.findViewById(R.id.pay_user_list_time_tv)
        nameTv = itemView.findViewById(R.id.pay_user_list_name_tv)
        avatarIv = itemView.findViewById(R.id.pay_user_list_url_iv)
    }
}
