/*
 * Looks up the seven child views of one pay-record row once, so the list adapter can reuse them
 * through the row's tag instead of searching the view tree on every bind.
 */
package pay.adapter

import android.view.View
import android.widget.TextView
import com.galvovex.sbxiangxinews.R

class CommentHolder(private val itemView: View) {
    var amountTv: TextView
    var cancelTv: TextView
    private val topView: View
    var centerView: View
    private val bottomView: View
    var timeTv: TextView
    var titleTv: TextView

    /**
     * itemView must be inflated from the layout that holds these ids.
     */
    init {
        amountTv = itemView.findViewById(R.id.pay_comment_amount_tv)
        cancelTv = itemView.findViewById(R.id.pay_comment_cannel_tv)
        topView = itemView.findViewById(R.id.pay_comment_top_v)
        centerView = itemView.findViewById(R.id.pay_comment_center_v)
        bottomView = itemView.findViewById(R.id.pay_comment_bottom_v)
        timeTv = itemView.findViewById(R.id.pay_comment_time_tv)
        titleTv = itemView.findViewById(R.id.pay_comment_title_tv)
    }
}
