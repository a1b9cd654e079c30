/*
 * Tests the ranking screen, which has a bar of phase buttons built from the server's phases and a
 * list of ranked rows that reloads when a phase is picked. ranking reads adapter items through
 * String.valueOf, so each row is compared as its text. The second test covers token handling: an
 * expired token is renewed without the user noticing. A missing phase, a token that is always
 * refused and a stopped server with no cached token all end in the same failure state.
 */
package com.galvovex.sbxiangxinews.subscribe.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.net.RequestManager;
import cache.CacheManager;

public class RankingActivityTest extends AppTest {

    static List<String> ranking(RankingActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.rank_list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    static String state(RankingActivity screen) {
        return ((TextView) screen.findViewById(R.id.rank_state_tv)).getText().toString();
    }

    @Test
    public void thePhasesShowAndTheChosenPhasesRankingFollows() {
        MySubActivityKTest.login(1);
        MySubActivityK subs = MySubActivityKTest.open();
        // The ranking screen is reached from the subscription screen's button, and the intent that
        // button starts is launched unchanged.
        subs.findViewById(R.id.sub_rank_btn).performClick();
        RankingActivity screen = launch(RankingActivity.class, nextStarted());
        LinearLayout phases = screen.findViewById(R.id.rank_phase_bar);
        // Two rows for the first phase mean the phases have loaded too; the bar then holds two
        // buttons, and the first one is labelled 第50周.
        waitFor(() -> ranking(screen).size() == 2);
        assertEquals(2, phases.getChildCount());
        assertEquals("第50周", ((Button) phases.getChildAt(0)).getText().toString());
        assertEquals(List.of("1. 地铁二号线年底通车", "2. 本地企业发布新型电池"), ranking(screen));

        phases.getChildAt(1).performClick();
        waitFor(() -> ranking(screen).size() == 1);
        assertEquals(List.of("1. 老旧小区加装电梯提速"), ranking(screen));
        // The stub server records the last request, and picking the second button must have sent
        // phaseID 202649.
        assertEquals("202649", server.last.param("phaseID"));
    }

    @Test
    public void aRefusedTokenIsReplacedAndAnUnknownPhaseIsReportedAsAFailure() {
        String[] token = new String[1];
        // A valid token is fetched first and then expired on the server, so the launch below only
        // loads its two rows if the screen renews the refused token.
        RequestManager.getInstance().fetchAppToken(result -> token[0] = result);
        waitFor(() -> token[0] != null);
        server.expireTokens();
        RankingActivity screen = launch(RankingActivity.class, new Intent(ReaderApplication.applicationContext, RankingActivity.class).putExtra("rankKey", "subscribe"));
        waitFor(() -> ranking(screen).size() == 2);

        // Removing phase 202649's list from the server data makes that phase unknown, and the
        // screen shows the failure text with an empty list.
        server.data.getAsJsonObject("subRanks").getAsJsonObject("subscribe").getAsJsonObject("lists").remove("202649");
        ((LinearLayout) screen.findViewById(R.id.rank_phase_bar)).getChildAt(1).performClick();
        waitFor(() -> state(screen).equals("加载失败"));
        assertEquals(0, ranking(screen).size());

        // a token always refused: at most three renewals, then the failure
        server.signed("/subscribe/getSubRankList", req -> "{\"success\":false,\"msg\":\"token失效\"}");
        ((LinearLayout) screen.findViewById(R.id.rank_phase_bar)).getChildAt(0).performClick();
        // With every reply refusing the token, the first phase, which loaded before, now ends in
        // the failure state instead of retrying without end.
        waitFor(() -> state(screen).equals("加载失败"));

        // no token to be had
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // With no cached token and the server stopped, the token fetch itself fails, and the
        // screen shows the same failure text.
        server.stop();
        ((LinearLayout) screen.findViewById(R.id.rank_phase_bar)).getChildAt(0).performClick();
        waitFor(() -> state(screen).equals("加载失败"));
    }
}
