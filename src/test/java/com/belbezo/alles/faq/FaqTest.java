/*
 * A single Robolectric test checks that the FAQ screen requests /api/faq with the saved session
 * and lists each question above its answer.
 */
package com.belbezo.alles.faq;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void faqShowsQuestionsWithTheirAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
        api.reply("[{\"question\":\"Как начисляются бонусы?\",\"answer\":\"После каждой мойки.\"},{\"question\":\"Как потратить бонусы?\",\"answer\":\"Оплатой до 50%.\"}]");
        RecyclerView rows = Robolectric.buildActivity(FaqActivity.class).setup().get().findViewById(R.id.list);
        // Waits for both rows, since the list fills from the reply asynchronously.
        ApiRule.await(() -> rows.getChildCount() == 2);
        assertEquals("/api/faq?session_id=s1", api.request().getPath());
        // Reading the second row shows every entry is listed, not only the first.
        assertEquals("Как потратить бонусы?", ((TextView) rows.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Оплатой до 50%.", ((TextView) rows.getChildAt(1).findViewById(R.id.tvText)).getText().toString());
    }
}
