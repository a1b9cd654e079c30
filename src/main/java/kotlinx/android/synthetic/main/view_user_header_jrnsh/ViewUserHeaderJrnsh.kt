// The views of layout view_user_header_jrnsh as properties of the fragment showing it, written by
// hand in the form the Kotlin synthetic imports name. The layout is a header of the fragment's
// list, which finds its header views too.
package kotlinx.android.synthetic.main.view_user_header_jrnsh

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvovex.sbxiangxinews.R

/**
 * Each getter searches from the fragment's root view on every access and caches nothing, so a
 * caller that touches one view often can keep it in a local.
 */
val Fragment.user_header_url_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_url_iv)!!
val Fragment.user_header_jifen_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_jifen_iv)!!
/**
 * The lookup goes through the fragment's root view, so these resolve only while the header's views
 * can be reached from it; an id not found there makes the trailing !! throw NullPointerException.
 */
val Fragment.store_top_img_bg: ImageView get() = view!!.findViewById<ImageView>(R.id.store_top_img_bg)!!
val Fragment.user_header_phone_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_phone_iv)!!
val Fragment.user_header_qq_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_qq_iv)!!
val Fragment.user_header_wechat_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_wechat_iv)!!
val Fragment.user_header_sina_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_sina_iv)!!
val Fragment.user_header_facebook_iv: ImageView get() = view!!.findViewById<ImageView>(R.id.user_header_facebook_iv)!!
/**
 * The type argument becomes a checked cast where the property is read: if the view of this id is
 * not a TextView, reading it throws ClassCastException.
 */
val Fragment.user_header_login_tv: TextView get() = view!!.findViewById<TextView>(R.id.user_header_login_tv)!!
val Fragment.user_header_no_jifen_tv: TextView get() = view!!.findViewById<TextView>(R.id.user_header_no_jifen_tv)!!
val Fragment.user_header_name_tv: TextView get() = view!!.findViewById<TextView>(R.id.user_header_name_tv)!!
val Fragment.user_header_jifen_tv: TextView get() = view!!.findViewById<TextView>(R.id.user_header_jifen_tv)!!
val Fragment.store_top_tv: TextView get() = view!!.findViewById<TextView>(R.id.store_top_tv)!!
/**
 * The plain View getters give only View members such as click listeners and visibility, and they
 * work whatever view class the layout uses for the id.
 */
val Fragment.top_bg: View get() = view!!.findViewById<View>(R.id.top_bg)!!
val Fragment.top_sub: View get() = view!!.findViewById<View>(R.id.top_sub)!!
val Fragment.top_course: View get() = view!!.findViewById<View>(R.id.top_course)!!
val Fragment.top_book: View get() = view!!.findViewById<View>(R.id.top_book)!!
val Fragment.top_apply: View get() = view!!.findViewById<View>(R.id.top_apply)!!
val Fragment.top_collect: View get() = view!!.findViewById<View>(R.id.top_collect)!!
/**
 * Like all here, these extend android.app.Fragment, so a fragment of another class can't use them;
 * view!! throws before the fragment's view is created or after it is destroyed.
 */
val Fragment.store_collect_layout: View get() = view!!.findViewById<View>(R.id.store_collect_layout)!!
val Fragment.store_order_layout: View get() = view!!.findViewById<View>(R.id.store_order_layout)!!
val Fragment.store_address_layout: View get() = view!!.findViewById<View>(R.id.store_address_layout)!!
val Fragment.my_comment_layout: View get() = view!!.findViewById<View>(R.id.my_comment_layout)!!
val Fragment.my_ask_layout: View get() = view!!.findViewById<View>(R.id.my_ask_layout)!!
val Fragment.zxing_layout: View get() = view!!.findViewById<View>(R.id.zxing_layout)!!
val Fragment.feedback_layout: View get() = view!!.findViewById<View>(R.id.feedback_layout)!!
val Fragment.invite_layout: View get() = view!!.findViewById<View>(R.id.invite_layout)!!
