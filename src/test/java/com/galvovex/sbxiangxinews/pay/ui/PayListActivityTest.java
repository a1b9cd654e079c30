/*
 * Tests the purchase list screen and the payer list screen by building each list row through its
 * adapter and comparing the row texts, joined by "|". The first test reaches the purchase list
 * from the subscription screen's button. It checks amount and state per order and that tapping a
 * row starts a screen carrying the article id. The other tests check the refusal shown without a
 * login, the payers of a paid article, an article with only unpaid orders, and an unknown article.
 */
package com.galvovex.sbxiangxinews.pay.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.subscribe.ui.MySubActivityK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cache.CacheManager;

public class PayListActivityTest extends AppTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under the given one has that id.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of the screen's list, their texts joined by "|". */
    static List<String> rows(android.app.Activity screen, int... ids) {
        ListView list = screen.findViewById(R.id.pay_list);
        List<String> rows = new ArrayList<>();
        // Until the screen sets an adapter this returns an empty list instead of failing, so
        // waitFor can keep polling. Rows are built by getView with no recycled view, so every item
        // is read, not only those on screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                // The separator goes only before the second and later texts: ids A, B, C give
                // "A|B|C", and a single id gives no "|".
                texts.append(texts.length() > 0 ? "|" : "").append(text(row, id));
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    @Test
    public void myPurchasesShowTheirAmountsInYuanAndTheirStates() {
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", "{\"uid\":1,\"nickName\":\"读者一号\"}");
        MySubActivityK subs = launch(MySubActivityK.class, new Intent(ReaderApplication.applicationContext, MySubActivityK.class));
        subs.findViewById(R.id.sub_my_pay_btn).performClick();
        // The intent the button click started is launched, so the purchase list opens with the
        // extras the subscription screen gave it.
        MyPayListActivity screen = launch(MyPayListActivity.class, nextStarted());
        int[] ids = {R.id.pay_comment_title_tv, R.id.pay_comment_amount_tv, R.id.pay_comment_cannel_tv, R.id.pay_comment_time_tv};
        waitFor(() -> rows(screen, ids).size() == 2);
        assertEquals(List.of("深度：城市更新十年|￥9.90|已支付|2026-12-10 20:15:00", "专栏：理财入门十二讲|￥123.45|未支付|2026-12-11 08:00:00"), rows(screen, ids));

        // Tapping position 0, the first purchase, must start a screen with aid "901".
        screen.<ListView>findViewById(R.id.pay_list).performItemClick(null, 0, 0);
        assertEquals("901", nextStarted().getStringExtra("aid"));
    }

    @Test
    public void withoutALoginMyPurchasesShowTheServersRefusal() {
        MyPayListActivity screen = launch(MyPayListActivity.class, new Intent(ReaderApplication.applicationContext, MyPayListActivity.class));
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.pay_state_tv).equals("请先登录"));
    }

    @Test
    public void aPaidArticleListsWhoPaidUnderItsTitle() {
        // With its payTime blanked, the second payer's row ends in an empty time, as the "读者二号|"
        // row below expects.
        server.data.getAsJsonArray("payOrders").get(2).getAsJsonObject().addProperty("payTime", ""); // a payer without a time
        PayUserListActivity screen = launch(PayUserListActivity.class, new Intent(ReaderApplication.applicationContext, PayUserListActivity.class).putExtra("aid", "901"));
        int[] ids = {R.id.pay_user_list_name_tv, R.id.pay_user_list_time_tv};
        // The header text is set apart from the rows, so both are awaited before either is
        // compared.
        waitFor(() -> rows(screen, ids).size() == 2 && !text(screen.getWindow().getDecorView(), R.id.pay_header_tv).isEmpty());
        assertEquals(List.of("读者一号|2026-12-10", "读者二号|"), rows(screen, ids));
        assertEquals("深度：城市更新十年", text(screen.getWindow().getDecorView(), R.id.pay_header_tv));

        // an unpaid order is no payer
        PayUserListActivity unpaid = launch(PayUserListActivity.class, new Intent(ReaderApplication.applicationContext, PayUserListActivity.class).putExtra("aid", "902"));
        waitFor(() -> text(unpaid.getWindow().getDecorView(), R.id.pay_state_tv).equals("还没有人付费"));

        PayUserListActivity unknown = launch(PayUserListActivity.class, new Intent(ReaderApplication.applicationContext, PayUserListActivity.class).putExtra("aid", "999"));
        waitFor(() -> text(unknown.getWindow().getDecorView(), R.id.pay_state_tv).equals("文章不存在"));
    }
}
