/*
 * Shows a list of pay records. Each row is inflated once and its CommentHolder is kept in the
 * view's tag. On every bind the holder's views are refilled from the record at that position.
 * Amounts are shown as yuan with two decimals, and the amount text and the center badge take the
 * adapter's theme color.
 */
package pay.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.base.BaseThemeAdapter
import com.galvovex.sbxiangxinews.pay.PayCommentBean
import java.text.DecimalFormat

class CommentListAdapter(private val comments: ArrayList<PayCommentBean.ListBean>?, private val context: Context) : BaseThemeAdapter() {
    override fun getCount(): Int {
        return comments?.size ?: 0
    }

    override fun getItem(i: Int): Any {
        if (comments == null) {
            return 0
        }
        return comments[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        val holder: CommentHolder
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_pay_comment, null)
            holder = CommentHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as CommentHolder
        }
        if (comments != null) {
            // Long amounts get a smaller font: 12500 has five characters and gets 16sp, while 9999
            // gets 18sp.
            if (("" + comments[i].payAmount).length > 4) {
                holder.amountTv.textSize = 16f
            } else {
                holder.amountTv.textSize = 18f
            }
            //金额单位为分
            val price = comments[i].payAmount.toDouble()
            // Dividing by 100 turns 1250 into 12.5, which the "0.00" pattern shows as ￥12.50.
            holder.amountTv.text = "" + "￥" + DecimalFormat("0.00").format(price / 100)
            // Only statuses 0 and 1 set the label, and any other value leaves the text the row
            // already had.
            when (comments[i].payStatus) {
                0 -> //未支付
                    holder.cancelTv.text = "未支付"
                1 -> //已支付
                    holder.cancelTv.text = "已支付"
            }
            if (comments[i].payTime == null) {
                holder.timeTv.text = ""
            } else {
                holder.timeTv.text = "" + comments[i].payTime
            }
            if (comments[i].articalTitle == null) {
                holder.titleTv.text = ""
            } else {
                holder.titleTv.text = "" + comments[i].articalTitle
            }
            // A new drawable is built on every bind. It is filled and outlined with the theme
            // color and has 30-pixel rounded corners.
            val gd = GradientDrawable() //创建drawable
            holder.amountTv.setTextColor(themeColor)
            gd.setColor(themeColor)
            gd.cornerRadius = 30f
            gd.setStroke(1, themeColor)
            holder.centerView.setBackgroundDrawable(gd)
        }
        return convertView
    }
}
