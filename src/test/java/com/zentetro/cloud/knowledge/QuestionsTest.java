/*
 * Covers the question screens reached from the repository tab: asking with validation and a photo,
 * filtering by type, dates, condition and keyword, answering, praising and paging answers. Screens
 * that return results are fed by calling onActivityResult directly, with request code 6 for the
 * question filter and 2 for the photo picker. The offline helper swaps the active network info the
 * app's requests see, keeping the earlier value in a static field so a later call can put it back.
 * answerIds and praise read the answer list by unwrapping its HeaderViewListAdapter to reach the
 * data rows behind the header.
 */
package com.zentetro.cloud.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.QuestionDetailActivity;
import com.zentetro.cloud.model.Answer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Questions and their filter, a question with its answers, praise, ask, answer.
 */
public class QuestionsTest extends AreaTest {

    /**
     * Selecting the repository tab and settling makes its ask and questions buttons findable on
     * the returned home activity.
     */
    private static Activity repository(String user) {
        Activity home = home(user);
        home.findViewById(R.id.manager_index_tab_repository).performClick();
        Host.settle();
        return home;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Saved by offline(true) and put back by offline(false); offline(false) must follow
     * offline(true), or it restores null and requests stay offline.
     */
    private static android.net.NetworkInfo online;

    /** Goes off (or back on) line as the app's requests see it; the screens are not told. */
    private static void offline(boolean off) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (off) {
            online = cm.getActiveNetworkInfo();
        }
        // A null active network makes getActiveNetworkInfo report no connection; the saved info
        // restores the state from before.
        shadowOf(cm).setActiveNetworkInfo(off ? null : online);
    }

    /** Hands the question a photo, as the photo picker returns it. */
    private static void choosePhoto(Activity ask) throws IOException {
        // Only the file's path goes into the result, so a few bytes in the activity's cache dir
        // are enough for the ask screen to add it.
        File photo = new File(ask.getCacheDir(), "site.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Request code 2 with the select_photo_code and select_photo_path extras is the result
        // shape the ask screen reads to add the path to its photo grid.
        shadowOf(ask).callOnActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("select_photo_code", 100).putStringArrayListExtra("select_photo_path", paths));
    }

    @Test
    public void askedQuestionWithPhotoLeadsTheList() throws Exception {
        Activity home = repository("manager1");
        Activity ask = tap(home, R.id.repository_ib_ask);
        // An empty submit shows the question toast and a submit with only a question shows the
        // description toast, so the question is validated before the description.
        ask.findViewById(R.id.ask_question_btn_submit).performClick();
        assertEquals("请输入您的问题", Host.toast());
        type(ask, R.id.ask_question_et_question, "冬季水稳基层养生期多长？");
        ask.findViewById(R.id.ask_question_btn_submit).performClick();
        assertEquals("请输入您的问题描述", Host.toast());
        type(ask, R.id.ask_question_et_desc, "气温在5℃左右，覆盖保温后养生几天可以开放交通？");
        // Position 1 of the type dialog is the type the later filter picks at the same position.
        pick(ask, R.id.ask_question_ll_type, 1);   // 试验检测
        choosePhoto(ask);
        ask.findViewById(R.id.ask_question_btn_submit).performClick();
        Host.settle();
        assertEquals("提问成功", Host.toast());
        // The ask screen finishes itself once the post succeeds.
        assertTrue(ask.isFinishing());

        Activity list = tap(home, R.id.repository_ib_questions);
        // The new question must appear before the older one, so the list is newest first.
        assertTrue(texts(list).indexOf("冬季水稳基层养生期多长？") < texts(list).indexOf("路基压实度检测频率如何确定？"));
        // Row 1 because the list's header counts as row 0; the detail's photo grid holds exactly
        // the one photo sent.
        Activity detail = row(list, R.id.questions_lv_questions, 1);
        AdapterView<?> photos = detail.findViewById(R.id.gv_photo);
        assertEquals(1, photos.getAdapter().getCount());
        Activity filter = tap(list, R.id.questions_btn_filter);   // found under its type
        pick(filter, R.id.question_filter_ll_type, 1);
        filter.findViewById(R.id.question_filter_btn_confirm).performClick();
        // Request code 6 is how the question list receives the filter's result; the list reloads
        // with the chosen type.
        shadowOf(list).callOnActivityResult(6, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Host.settle();
        assertTrue(texts(list).contains("冬季水稳基层养生期多长？"));
        assertFalse(texts(list).contains("路基压实度"));
        // After signing in as manager2, the project home's QA list shows the same order; rows()
        // reads every adapter row, on screen or not.
        String qa = rows(relogin("manager2"), R.id.manager_project_lv_qa);
        assertTrue(qa, qa.indexOf("冬季水稳基层养生期多长？") < qa.indexOf("路基压实度检测频率如何确定？"));
    }

    @Test
    public void photoRemovedAfterAFailedPostIsNotSent() throws Exception {
        Activity home = repository("manager1");
        Activity ask = tap(home, R.id.repository_ib_ask);
        type(ask, R.id.ask_question_et_question, "冬季水稳基层养生期多长？");
        type(ask, R.id.ask_question_et_desc, "气温在5℃左右，覆盖保温后养生几天可以开放交通？");
        choosePhoto(ask);
        // With the network off the question post fails but the photo upload still succeeds, so the
        // screen stays open with the photo already sent; deleting it afterwards must keep its
        // address out of the resubmitted question.
        offline(true);   // the photo goes up, the question does not
        ask.findViewById(R.id.ask_question_btn_submit).performClick();
        Host.settle();
        assertFalse(ask.isFinishing());
        offline(false);
        AdapterView<?> grid = ask.findViewById(R.id.ask_question_gv_photo);
        // getView builds a fresh row for position 0, the chosen photo, and its delete button
        // removes that photo from the grid's data.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_select_photo_btn_delete).performClick();
        ask.findViewById(R.id.ask_question_btn_submit).performClick();
        Host.settle();
        assertEquals("提问成功", Host.toast());

        Activity detail = row(tap(home, R.id.repository_ib_questions), R.id.questions_lv_questions, 1);
        assertTrue(texts(detail).contains("冬季水稳基层养生期多长？"));
        AdapterView<?> photos = detail.findViewById(R.id.gv_photo);
        // Either no adapter or an empty one counts as a question with no photos.
        assertTrue(photos.getAdapter() == null || photos.getAdapter().getCount() == 0);
    }

    @Test
    public void filterByDaysThenByConditionAndKeyword() {
        Activity list = tap(repository("manager5"), R.id.repository_ib_questions);
        assertTrue(texts(list).contains("钻孔灌注桩沉渣厚度的检测方法有哪些？"));
        Activity filter = tap(list, R.id.questions_btn_filter);
        filter.findViewById(R.id.question_filter_ll_start_time).performClick();
        // Confirming the date dialog unchanged takes the date it opened on.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        filter.findViewById(R.id.question_filter_btn_confirm).performClick();
        // The filter refuses to close with only a start time and asks for an end time.
        assertEquals("请选择结束时间", Host.toast());
        filter.findViewById(R.id.question_filter_ll_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        filter.findViewById(R.id.question_filter_btn_confirm).performClick();
        shadowOf(list).callOnActivityResult(6, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Host.settle();
        // With both dates taken unchanged from the dialogs, the drilled-pile question falls
        // outside the range and drops out of the list.
        assertFalse(texts(list).contains("钻孔灌注桩"));

        filter = tap(list, R.id.questions_btn_filter);
        filter.findViewById(R.id.question_filter_ll_condition).performClick();
        Host.settle();
        AdapterView<?> conditions = ShadowDialog.getLatestDialog().findViewById(R.id.select_type_lv_types);
        // Condition position 0 shows as 我的提问 in the filter, and combined with the keyword it
        // leaves only the strength question.
        conditions.performItemClick(null, 0, 0);
        assertEquals("我的提问", ((TextView) filter.findViewById(R.id.question_filter_tv_condition)).getText().toString());
        type(filter, R.id.question_filter_et_keywords, "强度");
        filter.findViewById(R.id.question_filter_btn_confirm).performClick();
        shadowOf(list).callOnActivityResult(6, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Host.settle();
        assertTrue(texts(list).contains("水泥稳定碎石基层7天无侧限抗压强度不合格怎么处理？"));
        assertFalse(texts(list).contains("钻孔灌注桩"));
        assertFalse(texts(list).contains("路基压实度"));
    }

    @Test
    public void answerThenPraiseAndTakeBack() {
        Activity list = tap(repository("manager1"), R.id.repository_ib_questions);
        Activity detail = row(list, R.id.questions_lv_questions, 1);
        assertEquals(QuestionDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("路基压实度检测频率如何确定？"));
        assertTrue(texts(detail).contains("回答数（点击回复）：\n0"));
        Activity answer = tap(detail, R.id.question_detail_btn_reply);
        type(answer, R.id.answer_et_answer, "每层测4处");
        answer.findViewById(R.id.answer_btn_reply).performClick();
        // A four-character answer is refused with the at-least-ten-characters toast; the next
        // answer is long enough and posts.
        assertEquals("请填写至少10个字的回答", Host.toast());
        type(answer, R.id.answer_et_answer, "土方路基每200m每压实层测4处，用灌砂法或环刀法。");
        answer.findViewById(R.id.answer_btn_reply).performClick();
        Host.settle();
        assertEquals("回答成功", Host.toast());
        assertTrue(answer.isFinishing());
        // The detail screen shows the new count and author after the answer screen finishes,
        // without the test reloading it.
        assertTrue(texts(detail).contains("回答数（点击回复）：\n1"));
        assertTrue(texts(detail).contains("张建国"));

        // Praise toggles on the server: the first tap counts 1, the second takes it back to 0.
        assertEquals("1", praise(detail));
        assertEquals("0", praise(detail));
    }

    @Test
    public void reloadAfterTheSecondPageOfAnswersShowsEachAnswerOnce() {
        Activity list = tap(repository("manager1"), R.id.repository_ib_questions);
        QuestionDetailActivity detail = (QuestionDetailActivity) row(list, R.id.questions_lv_questions, 1);
        // Sixteen answers: with 15 rows expected after a reload, exactly one is left for the
        // second page.
        for (int i = 1; i <= 16; i++) {
            Activity answer = tap(detail, R.id.question_detail_btn_reply);
            type(answer, R.id.answer_et_answer, "第" + i + "条：土方路基每层测4处。");
            answer.findViewById(R.id.answer_btn_reply).performClick();
            Host.settle();
        }
        // onLoadMore appends the second page, so 16 rows means both pages are loaded.
        detail.onLoadMore();
        Host.settle();
        assertEquals(16, answerIds(detail).size());
        // A reload must replace the rows with the first page rather than append to them: 15 ids,
        // and a HashSet of the same size shows none repeats.
        detail.onReload();
        Host.settle();
        List<Long> ids = answerIds(detail);
        assertEquals(15, ids.size());
        assertEquals(15, new HashSet<>(ids).size());
    }

    /** The ids of the answers the question's list holds. */
    private static List<Long> answerIds(Activity detail) {
        ListView answers = detail.findViewById(R.id.question_detail_lv_answer);
        // The answer list carries a header, so its adapter is a HeaderViewListAdapter; unwrapping
        // gives the answers alone, and the cast throws if the adapter is of another type.
        ListAdapter rows = ((HeaderViewListAdapter) answers.getAdapter()).getWrappedAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((Answer) rows.getItem(i)).getId());
        }
        return ids;
    }

    /** Taps the praise of the first answer and reloads the question; returns the count shown. */
    private static String praise(Activity detail) {
        ListView answers = detail.findViewById(R.id.question_detail_lv_answer);
        ListAdapter rows = ((HeaderViewListAdapter) answers.getAdapter()).getWrappedAdapter();
        // A row view is built for position 0 and its praise view clicked; the click acts on the
        // answer's data, not on a row on screen.
        rows.getView(0, null, answers).findViewById(R.id.item_answer_tv_praise).performClick();
        Host.settle();
        ((QuestionDetailActivity) detail).onReload();
        Host.settle();
        // A new row view is built after the reload, since the one clicked earlier still holds the
        // count from before.
        return ((TextView) rows.getView(0, null, answers).findViewById(R.id.item_answer_tv_praise)).getText().toString();
    }
}
