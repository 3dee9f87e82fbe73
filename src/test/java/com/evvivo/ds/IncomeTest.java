/*
 * Robolectric tests that drive the income screens against a local fake backend, checking both what
 * the screens show and what the backend's income area holds afterwards. Each test starts from
 * login through the helpers openIncome, openCards and openWithdrawal, then acts on views and
 * dialogs. It verifies effects through the IncomeApi lists of cards, records and accounts.
 * Failures are injected by overriding a single backend route for that test. setUp must run first
 * so every helper talks to a fresh server, and tearDown stops it.
 */
package com.evvivo.ds;

import static com.evvivo.ds.TestApp.row;
import static com.evvivo.ds.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.ds.activity.MyIncomeActivity;
import com.evvivo.ds.activity.MyIncome_CardActivity;
import com.evvivo.ds.activity.MyIncome_Card_AddActivity;
import com.evvivo.ds.activity.MyIncome_DetailActivity;
import com.evvivo.ds.activity.MyIncome_WithdrawalActivity;
import com.evvivo.ds.views.DialogBankCardChoose;
import com.evvivo.ds.views.DialogDelete;
import com.google.gson.JsonObject;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Backend;
import backend.IncomeApi;

/** I1 balance, I2 bank cards, I3 adding a card, I4 records, I5 withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    /**
     * Expected label of the first seeded card, as the card list and the withdrawal screen both
     * render it.
     */
    private static final String CMB = "招商银行（****4850）*明";
    private Backend backend;
    private IncomeApi income;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so cards deleted or added in one test never leak into another.
        backend = TestApp.server();
        // Direct handle on the backend's card, record and account lists, used to seed data and to
        // check server-side effects without going through the UI.
        income = backend.area(IncomeApi.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void balanceShown() throws Exception {
        MyIncomeActivity screen = openIncome();
        // The seeded balance, with the currency sign and two decimals; the withdrawal test shows
        // the same 1280.50 before lowering it.
        assertEquals("￥1280.50", text(screen.getWindow().getDecorView(), R.id.total_money));
    }

    @Test
    public void cardsListedAndOneDeletedAfterConfirming() throws Exception {
        MyIncome_CardActivity cards = openCards();
        RecyclerView list = cards.findViewById(R.id.income_card_list);
        // Rows 0 and 1 are the two seeded cards; row 2 is the add-card footer, which is why
        // openCards waits for 3 items.
        assertEquals(CMB, text(row(list, 0), R.id.my_income_card_txt));
        assertEquals("中国建设银行（****4569）*明", text(row(list, 1), R.id.my_income_card_txt));

        // Cancelling the confirmation keeps the card.
        row(list, 0).performClick();
        ((DialogDelete) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_delete).performClick();
        // Tapping delete in the first dialog opens a second, confirming dialog, which is now the
        // latest one shown.
        RxDialogSureCancel sure = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", sure.getContentView().getText().toString());
        sure.getCancelView().performClick();
        // Gives any wrongly sent delete request time to land, so the count below would catch it.
        TestApp.settle(200);
        assertEquals(2, income.cards.size());

        row(list, 1).performClick();
        ((DialogDelete) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_delete).performClick();
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // 3 items become 2: the remaining card plus the footer.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(CMB, text(row(list, 0), R.id.my_income_card_txt));
        // The deletion also reached the backend, not just the adapter.
        assertEquals(1, income.cards.size());
    }

    @Test
    public void cardAddedAndBadNumberRefused() throws Exception {
        MyIncome_CardActivity cards = openCards();
        RecyclerView list = cards.findViewById(R.id.income_card_list);
        ((ViewGroup) row(list, 2)).getChildAt(0).performClick();
        MyIncome_Card_AddActivity add = TestApp.next(cards, MyIncome_Card_AddActivity.class);
        View next = add.findViewById(R.id.next);
        ((EditText) add.findViewById(R.id.my_income_card_add_name_ed)).setText("王明");
        EditText number = add.findViewById(R.id.my_income_card_add_no_ed);
        // Only 10 digits, too short, so the next button stays disabled.
        number.setText("6222021001");
        assertFalse(next.isEnabled());
        // A full-length number that the screen still rejects: the toast below appears and no card
        // is created.
        number.setText("6222021001123456788");
        next.performClick();
        assertEquals("请输入正确的银行卡号，否则不能提现", ShadowToast.getTextOfLatestToast());
        TestApp.settle(200);
        // Still two cards, so the rejected number never reached the backend.
        assertEquals(2, income.cards.size());

        number.setText("6222021001123456789");
        next.performClick();
        // A successful add closes the add screen.
        TestApp.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list reloads on resume, so resuming the card screen by hand brings in the new card:
        // 4 items = 3 cards + footer.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The new card shows in row 2 with the number's last four digits, 6789.
        assertEquals("中国工商银行（****6789）*明", text(row(list, 2), R.id.my_income_card_txt));
    }

    @Test
    public void recordsShowIncomeAndSpendingAndPage() throws Exception {
        MyIncomeActivity screen = openIncome();
        TestApp.click(screen, R.id.ll_my_shouru_mingxi);
        MyIncome_DetailActivity detail = TestApp.next(screen, MyIncome_DetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.income_list);
        // Three seeded records; row 0 is income and row 1 is spending.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View spent = row(list, 1);
        assertEquals("支出", text(spent, R.id.my_income_title));
        // Spending is shown negative with one decimal and in the output colour.
        assertEquals("-200.0", text(spent, R.id.my_income_money));
        assertEquals(detail.getResources().getColor(R.color.my_income_output),
                ((TextView) spent.findViewById(R.id.my_income_money)).getCurrentTextColor());
        assertEquals("收入", text(row(list, 0), R.id.my_income_title));
        assertEquals("980.5", text(row(list, 0), R.id.my_income_money));

        for (int i = 0; i < 20; i++) {
            // 20 extra records with amounts 10 to 29; with the 3 seeded that makes 23.
            income.records.add(Backend.obj("accountId", 7001, "amount", 10 + i, "createTime", 1700000000000L - i));
        }
        // Calls the pull-to-refresh handler directly, which reloads from the first page.
        detail.onRefresh(null);
        // The first page stops at 20 of the 23 records.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 20);
        detail.onLoadmore(null);
        // Load-more brings the remaining 3; row 22, the last, holds 29.0, the amount of i = 19 (10
        // + 19).
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals("29.0", text(row(list, 22), R.id.my_income_money));
    }

    @Test
    public void withdrawalNeedsAmountAndCardAndLowersBalance() throws Exception {
        MyIncome_WithdrawalActivity withdraw = openWithdrawal();
        View send = withdraw.findViewById(R.id.nextBtn);
        EditText amount = withdraw.findViewById(R.id.my_income_withdraw_money_edit);
        // Disabled while the amount is empty.
        assertFalse(send.isEnabled());
        amount.setText("300");
        assertTrue(send.isEnabled());
        send.performClick();
        // An amount without a chosen card is refused locally with a toast.
        assertEquals("请选择提现银行卡", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        // Clearing the amount disables sending again.
        assertFalse(send.isEnabled());

        amount.setText("300");
        chooseCard(withdraw, 0);
        assertEquals(CMB, text(withdraw.getWindow().getDecorView(), R.id.my_income_withdraw_cardno));
        send.performClick();
        TestApp.waitFor(withdraw::isFinishing);
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        // The withdrawal is stored as a new record at index 0 with a negative amount.
        assertEquals("-300", income.records.get(0).get("amount").getAsString());
        // A freshly opened income screen shows 1280.50 − 300 = 980.50.
        assertEquals("￥980.50", text(openIncome().getWindow().getDecorView(), R.id.total_money));
    }

    @Test
    public void refusalsAreShown() throws Exception {
        // More than the balance.
        MyIncome_WithdrawalActivity withdraw = openWithdrawal();
        ((EditText) withdraw.findViewById(R.id.my_income_withdraw_money_edit)).setText("5000");
        chooseCard(withdraw, 1);
        TestApp.click(withdraw, R.id.nextBtn);
        TestApp.waitFor(() -> "余额不足，最多可提现1280.50元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        // The refused withdrawal left the account balance untouched and the screen open.
        assertEquals("1280.50", income.accounts.get(0).get("accountBalance").getAsString());

        // The card dialog's footer opens the add-card screen; a card already there is refused.
        openCardDialog(withdraw);
        // The chooser dialog reuses the card list id; again row 2 is the add-card footer.
        RecyclerView dialogList = ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.income_card_list);
        ((ViewGroup) row(dialogList, 2)).getChildAt(0).performClick();
        MyIncome_Card_AddActivity add = TestApp.next(withdraw, MyIncome_Card_AddActivity.class);
        ((EditText) add.findViewById(R.id.my_income_card_add_name_ed)).setText("王明");
        ((EditText) add.findViewById(R.id.my_income_card_add_no_ed)).setText("6225880137004850");
        TestApp.click(add, R.id.next);
        TestApp.waitFor(() -> "该银行卡已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    /** A pull-to-refresh that fails closes its header. */
    @Test
    public void failedCardRefreshClosesTheHeader() throws Exception {
        MyIncome_CardActivity cards = openCards();
        // Every later card-list request now answers 500.
        backend.route("v1/bankCards", r -> Backend.Reply.status(500, "boom"));
        ViewGroup refresh = cards.findViewById(R.id.refreshLayout);
        TestApp.pullDown(refresh);
        // String.valueOf turns a missing toast into "null", so contains never runs on null.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        // A list back at translation 0 means the refresh header closed after the failure.
        assertEquals(0f, cards.findViewById(R.id.income_card_list).getTranslationY(), 0f);
    }

    /** A records page that fails is asked for again by the next load-more. */
    @Test
    public void failedRecordsPageLoadedByTheNextLoadMore() throws Exception {
        MyIncomeActivity screen = openIncome();
        TestApp.click(screen, R.id.ll_my_shouru_mingxi);
        MyIncome_DetailActivity detail = TestApp.next(screen, MyIncome_DetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.income_list);
        for (int i = 0; i < 20; i++) {
            income.records.add(Backend.obj("accountId", 7001, "amount", 10 + i, "createTime", 1700000000000L - i));
        }
        detail.onRefresh(null);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 20);
        AtomicBoolean down = new AtomicBoolean(true);
        // getAndSet flips the flag on the first call, so only one request fails; later calls
        // return null and are served normally.
        backend.route("v1/accountDetail", r -> down.getAndSet(false) ? Backend.Reply.status(500, "boom") : null);
        detail.onLoadmore(null);
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        // The second load-more must ask for the same page again: 20 + 3 = 23 only if the failed
        // page was not skipped.
        detail.onLoadmore(null);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 23);
    }

    private MyIncomeActivity openIncome() throws Exception {
        MainActivity home = TestApp.login();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        TestApp.click(home, R.id.ll_my_shouru);
        MyIncomeActivity screen = TestApp.next(home, MyIncomeActivity.class);
        // The balance starts as ￥0; a different value means the account has loaded.
        TestApp.waitFor(() -> !"￥0".equals(text(screen.getWindow().getDecorView(), R.id.total_money)));
        // Left over: the home screen's permission requests, which stay unanswered here.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return screen;
    }

    private MyIncome_CardActivity openCards() throws Exception {
        MyIncomeActivity screen = openIncome();
        TestApp.click(screen, R.id.ll_my_shouru_yinhangka);
        MyIncome_CardActivity cards = TestApp.next(screen, MyIncome_CardActivity.class);
        RecyclerView list = cards.findViewById(R.id.income_card_list);
        // 3 = the two seeded cards plus the footer.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        return cards;
    }

    private MyIncome_WithdrawalActivity openWithdrawal() throws Exception {
        MyIncomeActivity screen = openIncome();
        ArrayList<View> found = new ArrayList<>();
        // The withdrawal button is located by its text inside the title bar.
        screen.findViewById(R.id.titlebar).findViewsWithText(found, "提现", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        MyIncome_WithdrawalActivity withdraw = TestApp.next(screen, MyIncome_WithdrawalActivity.class);
        // The cards load while "加载中" shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !loading.isShowing());
        return withdraw;
    }

    private static void openCardDialog(MyIncome_WithdrawalActivity withdraw) {
        TestApp.click(withdraw, R.id.rl_income_withdraw_card);
        // Guarantees the next getLatestDialog call returns the card chooser.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBankCardChoose);
    }

    /** Opens the card dialog and picks the card at that row; the dialog closes. */
    private static void chooseCard(MyIncome_WithdrawalActivity withdraw, int position) throws Exception {
        openCardDialog(withdraw);
        Dialog dialog = ShadowDialog.getLatestDialog();
        row((RecyclerView) dialog.findViewById(R.id.income_card_list), position).performClick();
        // Picking a card closes the chooser.
        assertFalse(dialog.isShowing());
    }


}
