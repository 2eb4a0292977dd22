/*
 * Drives the four selection adapters inside a Robolectric activity and checks what binding and row
 * clicks do to the bound beans and to the sticky event bus. Most tests pass items through show,
 * which lays out a RecyclerView in the shared host activity; they then touch child views and read
 * the changed beans back. The commission test instead binds holders by hand. Clicks are observed
 * through lastEvent, which reads the sticky MessageEvent that ServerTest clears before each test.
 * Tests that switch the default locale rely on restoreLocale to put it back.
 */
package com.zenviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenviren.activity.R;
import com.zenviren.adapter.BaseRecyclerViewAdapter;
import com.zenviren.adapter.BaseViewHolder;
import com.zenviren.adapter.SelectConsumeAdapter;
import com.zenviren.adapter.SelectDiscountAdapter;
import com.zenviren.adapter.SelectEmployeeAdapter;
import com.zenviren.adapter.SelectPayModeAdapter;
import com.zenviren.bean.Employee;
import com.zenviren.bean.Materials;
import com.zenviren.bean.Nursing;
import com.zenviren.bean.PayMode;
import com.zenviren.bean.SelectBea;
import com.zenviren.bean.SelectConsume;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.kymjs.chat.bean.MessageEvent;
import org.robolectric.Robolectric;

public class AdaptersTest extends ServerTest {
    /**
     * Each test instance launches one activity, which hosts every RecyclerView and serves as the
     * adapters' context.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Captured before any test changes it, so restoreLocale can reset the JVM-wide default that
     * later tests would otherwise inherit.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The adapter is set before setData so the list observes the change. Idling the main looper
     * runs the pending layout pass, after which the assertion checks that there is one child view
     * per item; later getChildAt calls rely on that index-for-index match.
     */
    private <T> RecyclerView show(BaseRecyclerViewAdapter<T> adapter, List<T> items) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.setData(items);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items.size(), list.getChildCount());
        return list;
    }

    /**
     * Returns name:password of the latest sticky MessageEvent, or null when none was posted since
     * the sticky events were cleared. Only the last post is visible, so callers check right after
     * each click.
     */
    private static String lastEvent() {
        MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        return event == null ? null : event.name + ":" + event.password;
    }

    /**
     * Each item gets a single SelectBea with wages 30 and rate 5, against which the commission
     * test's expected wages and rates are measured. Unit "1" and the enabled flag are defaults
     * that tests override.
     */
    private static SelectConsume consume(String type, String amount, String count, String commissionType, int wagesType) {
        SelectConsume item = new SelectConsume();
        SelectBea bea = new SelectBea();
        bea.setWages("30");
        bea.setRate("5");
        item.setSelectBea(Collections.singletonList(bea));
        item.setType(type);
        item.setAmount(amount);
        item.setCount(count);
        item.setConsumeCommissionType(commissionType);
        item.setWagesType(wagesType);
        item.setAmountValueUnit("1");
        item.setEnable(true);
        return item;
    }

    /**
     * Builds the same base item with type 1, amount 1 and wages type 1, but flags it as paid from
     * an account balance with the given balance and no unit, so binding has to fill the unit in
     * (item 7 below expects "1").
     */
    private static SelectConsume balance(String accountBalance, String count) {
        SelectConsume item = consume("1", "1", count, null, 1);
        item.setFromAccountBlance(true);
        item.setAccountBalance(accountBalance);
        item.setAmountValueUnit(null);
        return item;
    }

    @Test
    public void commissionFollowsTypeCountAndWagesBranches() {
        SelectConsumeAdapter adapter = new SelectConsumeAdapter(host);
        // Seven items vary type, amount, count, commission type and wages type; four balance items
        // follow with balances 2, 10, -1 and 0, each with count 5.
        List<SelectConsume> items = Arrays.asList(
                consume("1", "1", "3", null, 0), consume("1", "10", "4", null, 0), consume("11", "10", "4", null, 0),
                consume("1", "1", "3", "2", 0), consume("1", "1", "3", "10", 0), consume("1", "1", "3", "1", 0),
                consume("1", "1", "3", null, 1), balance("2", "5"), balance("10", "5"), balance("-1", "5"), balance("0", "5"));
        // Item 6 differs from item 0 only in wages type 1 and this unit of 2. Item 0 loses its
        // unit and still expects a consume price of 3.000000 below.
        items.get(6).setAmountValueUnit("2");
        items.get(0).setAmountValueUnit(null);
        // The German default uses a decimal comma, so the dotted expected strings check that the
        // adapter's number formatting does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        adapter.setData(items);
        // A bare parent is enough because bindViewHolder is called directly, so the calculation
        // happens during binding alone, with no layout pass or RecyclerView.
        ViewGroup parent = new android.widget.FrameLayout(host);
        for (int i = 0; i < items.size(); i++) {
            adapter.bindViewHolder(adapter.createViewHolder(parent, 0), i);
        }
        // Expected values are in item order. For example, item 0 (count 3, wages 30) expects
        // 90.00, and item 3 with commission type 2 expects 0.00 while keeping rate 5. Items 4 and
        // 5 (commission types 10 and 1) also have their rate reset to 0.
        String[] wages = {"90.00", "12.00", "30.00", "0.00", "0.00", "90.00", "1.80", "0.60", "1.50", "0.00", "150.00"};
        String[] rates = {"5", "5", "5", "5", "0", "0", "5", "5", "5", "5", "5"};
        for (int i = 0; i < items.size(); i++) {
            assertEquals("item " + i, wages[i], items.get(i).getSelectBea().get(0).getCaleWages());
            assertEquals("item " + i, rates[i], items.get(i).getSelectBea().get(0).getRate());
        }
        // Binding replaced item 7's null unit with 1, and its consume price is written with six
        // decimals.
        assertEquals("1", items.get(7).getAmountValueUnit());
        assertEquals("5.000000", items.get(7).getSelectBea().get(0).getConsumePrice());
        assertEquals("3.000000", items.get(0).getSelectBea().get(0).getConsumePrice());
    }

    @Test
    public void consumeCounterUpdatesCountMaterialsAndCommission() {
        // Count 2, one material with a single amount of 0.5, and subtype 5, which later shows up
        // in the materials event.
        SelectConsume counted = consume("1", "1", "2", null, 0);
        Materials materials = new Materials();
        materials.setSingleAmount("0.5");
        counted.setMateriesArray(Collections.singletonList(materials));
        counted.setSubType("5");
        // The second row is type 11 with count 80.
        RecyclerView list = show(new SelectConsumeAdapter(host), Arrays.asList(counted, consume("11", "1", "80", null, 0)));
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Whether rlmoney is shown follows the row's type: the type 1 row hides it, and the type
        // 11 row shows it with its count of 80 in the money field.
        assertEquals(View.GONE, first.findViewById(R.id.rlmoney).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.rlmoney).getVisibility());
        assertEquals("80", ((EditText) second.findViewById(R.id.money)).getText().toString());

        ((ViewGroup) first.findViewById(R.id.amount)).getChildAt(2).performClick();
        // After the click on the third child of the first row's counter, idling runs any posted
        // work. The count then rises from 2 to 3, the material amount becomes 3 × 0.5 = 1.5 and
        // the recalculated wages are 90.00.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", counted.getCount());
        assertEquals("1.5", materials.getAmount());
        assertEquals("90.00", counted.getSelectBea().get(0).getCaleWages());

        // Children are fetched again after the idle in case rows were rebound. The materials event
        // carries 0,5, matching row 0 and the subtype of 5 set above.
        list.getChildAt(0).findViewById(R.id.materials).performClick();
        assertEquals("materials:0,5", lastEvent());
        // Add and delete on the second row each post an event whose password is that row's
        // position, 1.
        list.getChildAt(1).findViewById(R.id.addbea).performClick();
        assertEquals("addBea:1", lastEvent());
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals("selectConsumeDelete:1", lastEvent());
    }

    @Test
    public void discountCounterStoresTheRateWithOneDecimal() {
        Nursing first = new Nursing();
        first.setConsumeRate("8.0");
        Nursing second = new Nursing();
        second.setConsumeRate("9.5");
        // German locale again, so getting "8.3" with a dot shows the one-decimal rate is not
        // formatted with the default locale.
        Locale.setDefault(Locale.GERMANY);
        RecyclerView list = show(new SelectDiscountAdapter(host), Arrays.asList(first, second));
        // Typing 8.26 into the counter's text field, its second child, stores 8.3 in the bean
        // straight away, rounded to one decimal and with no idle needed.
        ViewGroup counter = list.getChildAt(0).findViewById(R.id.amount);
        ((EditText) counter.getChildAt(1)).setText("8.26");
        assertEquals("8.3", first.getConsumeRate());
        ((ViewGroup) list.getChildAt(1).findViewById(R.id.amount)).getChildAt(0).performClick();
        // Clicking the first child of the second row's counter steps its rate from 9.5 down to
        // 9.4.
        assertEquals("9.4", second.getConsumeRate());
        // Rebinding before the clear click checks that the clear button still reports its row
        // position, 1, after notifyDataSetChanged.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.clear).performClick();
        assertEquals("cardDisocuntStrengthClear:1", lastEvent());
    }

    @Test
    public void payAmountIsStoredAndAnnouncedHalfASecondLater() {
        PayMode cash = new PayMode();
        // Cash starts with an empty amount, card with 50.
        cash.setPayMoney("");
        PayMode card = new PayMode();
        card.setPayMoney("50");
        SelectPayModeAdapter adapter = new SelectPayModeAdapter(host);
        RecyclerView list = show(adapter, Arrays.asList(cash, card));
        ((EditText) list.getChildAt(0).findViewById(R.id.paymoney)).setText("100");
        // The typed amount reaches the bean at once, but no event is posted yet; the announcement
        // waits for the clock.
        assertEquals("100", cash.getPayMoney());
        assertNull(lastEvent());
        // Advancing the main looper clock by 500 ms releases the delayed edittextChange event,
        // whose password is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("edittextChange:", lastEvent());
        // Clear and upload voucher each post an event carrying the row position.
        list.getChildAt(1).findViewById(R.id.payclear).performClick();
        assertEquals("payClear:1", lastEvent());
        list.getChildAt(1).findViewById(R.id.uploadvoucher).performClick();
        assertEquals("uploadVoucher:1", lastEvent());

        // A recycled row edits only the pay mode it now shows.
        BaseViewHolder row = (BaseViewHolder) list.getChildViewHolder(list.getChildAt(0));
        // Rebinding the first row's holder to position 1 makes it show the card. Typing then must
        // change only the card and leave the cash amount at 100, so edits go to whatever item the
        // holder was last bound to.
        adapter.bindViewHolder(row, 1);
        ((EditText) row.itemView.findViewById(R.id.paymoney)).setText("70");
        assertEquals("100", cash.getPayMoney());
        assertEquals("70", card.getPayMoney());
    }

    @Test
    public void employeeAvatarLoadsFromTheServerAndClickTogglesSelect() throws Exception {
        // Reads up to 4096 bytes of the usericon resource; length is the count actually read and
        // bounds the Base64 encoding.
        byte[] png = new byte[4096];
        int length = app.getResources().openRawResource(R.drawable.usericon).read(png);
        String avatar = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/ReceiveAppImgBase64.ashx")
                .post(new FormBody.Builder().add("brandId", "7").add("moduleName", "avatar")
                        .add("img", android.util.Base64.encodeToString(png, 0, length, 0)).build()).build()).execute().body().string();
        // Points the ftpFileUrl preference at the same server, so the avatar row loads the
        // uploaded bytes.
        prefs().edit().putString("ftpFileUrl", server.url()).commit();
        Employee withAvatar = new Employee();
        withAvatar.setImage(avatar);
        withAvatar.setSelect("0");
        Employee without = new Employee();
        without.setImage("");
        without.setSelect("1");
        RecyclerView list = show(new SelectEmployeeAdapter(host), Arrays.asList(withAvatar, without));
        ImageView loaded = list.getChildAt(0).findViewById(R.id.image);
        // Loading is asynchronous, so await polls the looper until a drawable is set. The row with
        // an empty image falls back to the usericon resource.
        await(() -> loaded.getDrawable() != null);
        assertEquals(R.drawable.usericon, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // Each click flips its own employee's select flag, 0 to 1 and 1 to 0.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals("1", withAvatar.getSelect());
        assertEquals("0", without.getSelect());
    }
}
