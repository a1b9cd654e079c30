// The views of layout fragment_user_center_jrnsh as properties of the fragment showing it, written
// by hand in the form the Kotlin synthetic imports name: each looks its view up in the fragment's.
package kotlinx.android.synthetic.main.fragment_user_center_jrnsh

import android.app.Fragment
import android.view.View
import android.widget.ListView
import com.galvovex.sbxiangxinews.R

/**
 * Each access searches the fragment's root view again and caches nothing; view!! throws before the
 * fragment's view is created or after it is destroyed, and the trailing !! throws when the id
 * isn't found.
 */
val Fragment.user_center_mlv: ListView get() = view!!.findViewById<ListView>(R.id.user_center_mlv)!!
val Fragment.top_view: View get() = view!!.findViewById<View>(R.id.top_view)!!
val Fragment.right_setting: View get() = view!!.findViewById<View>(R.id.right_setting)!!
