/*
 * Collects and validates the user's phone number as one page of a pager owned by IntroFragment. An
 * accepted number is saved in Cache under "phoneNumber" and the pager moves forward one page.
 * onCreateView fills the field from Cache, wires the submit button and the terms link, then calls
 * loadPrice. The price text and terms link stay hidden unless the hosting MainActivity's operator
 * is MCI. setParent must be called with an IntroFragment before the view is created, because every
 * pager call casts parent to that type.
 */
package ir.lansalia.asay.intro;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.acharkit.android.app.AbstractFragment;
import ir.acharkit.android.util.Cache;
import ir.zenvadex.payment.Operator;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.component.JustifiedTextView;
import ir.lansalia.asay.payment.Payment;
import ir.lansalia.asay.util.PhoneUtil;

public class PhoneNumberFragment extends AbstractFragment {

    private TextView enter;
    private EditText editText;
    private TextView terms;
    private Button button;
    private View layout;
    /**
     * The owning intro fragment, cast to IntroFragment wherever it is used. Any other type throws
     * ClassCastException, and a null value throws NullPointerException the first time it is
     * touched.
     */
    private Fragment parent;
    private int oldLen;

    public void setParent(Fragment parent) {
        this.parent = parent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With no saved number, swiping in the pager is switched off so the user cannot skip this
        // page. If a number was saved earlier, the pager's swipe state is left unchanged.
        if (Cache.get("phoneNumber", "").equals("")) {
            ((IntroFragment) parent).setViewPagerEnabled(false);

        }
        layout = inflater.inflate(R.layout.phone_number_fragment, container, false);
        terms = layout.findViewById(R.id.terms);
        enter = layout.findViewById(R.id.enter);
        terms.setText(Html.fromHtml("<u>" + "با شرایط سرویس موافقم!" + "</u>"));

        TextView title = layout.findViewById(R.id.title);

        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));

        enter.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));
        editText = layout.findViewById(R.id.editText);
        button = layout.findViewById(R.id.button);
        editText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));
        terms.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));

        // The empty default means a first visit shows a blank field.
        String phoneNumber = Cache.get("phoneNumber", "");
        editText.setText(phoneNumber);

        button.setOnClickListener((view) -> {
            // PhoneUtil returns a normalized number for a recognized operator, or null when the
            // input is not accepted.
            String validPhoneNumber = PhoneUtil.getValidOperatorPhoneNumber(editText.getText().toString());
            // Both checks must pass: the raw text needs at least 11 characters and PhoneUtil must
            // return a non-null result. For example, a 10-character entry is rejected even if
            // PhoneUtil would accept it.
            if (editText.getText().toString().length() < 11 || validPhoneNumber == null) {
                Toast.makeText(getActivity(), "لطفا شماره خود را بصورت صحیح وارد نمایید", Toast.LENGTH_LONG).show();
                ((IntroFragment) parent).setViewPagerEnabled(false);
            } else {
                // The normalized result is stored rather than the raw text, so later reads of
                // "phoneNumber" see PhoneUtil's form. Swiping stays disabled and the page is
                // advanced in code by exactly one.
                Cache.put("phoneNumber", validPhoneNumber);
                ((IntroFragment) parent).setViewPagerEnabled(false);
                ((IntroFragment) parent).viewPager.setCurrentItem(((IntroFragment) parent).viewPager.getCurrentItem() + 1);
            }
        });

        // Both views start hidden and only loadPrice reveals them, and only for MCI. For other
        // operators the price text and terms link can be neither seen nor tapped.
        enter.setVisibility(View.INVISIBLE);
        terms.setVisibility(View.INVISIBLE);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, with no title and a transparent window so the
                // layout's own background shows through. The close button only dismisses it.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.terms_dialog_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView closeButton = dialog.findViewById(R.id.close_button);
                closeButton.setOnClickListener(view -> {

                    dialog.dismiss();
                });
                JustifiedTextView justifiedTextView = dialog.findViewById(R.id.textView);
                // Right alignment suits the right-to-left Persian text placed below.
                justifiedTextView.setAlignment(Paint.Align.RIGHT);
                justifiedTextView.setLineSpacing(10);
                justifiedTextView.setTypeFace(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
                justifiedTextView.setTextColor(Color.WHITE);
                justifiedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                justifiedTextView.setText("اپلیکیشن آسای در شرکت نمونه پردازان پیاده‌سازی و راه‌اندازی شد. \n" +
                        "آسای اپلیکیشنی است برای افرادی که زیاد خواب می‌بینند، یا از کم خوابی رنج می‌برند و یا به گوش دادن به موسیقی‌ خواب علاقه دارند. اگر زیاد خواب می بینید و علاقمند به دونستن تفسیر خوابتون هستید اپلیکیشن آسای می‌تواند ابزار مناسبی برای شما باشد. با آسای می‌توانید از تعبیر خوابهایتانمن مطلع بشید... \n" +
                        "کاربران می‌توانند انتقادات و پیشنهادات خود را از طریق مکاتبه با آدرس ایمیل " + "support@company.example" +  " " + " و یا تماس تلفنی با شماره 02100000000 به ما منتقل کنند.\n" +
                        "از جمله امکانات این اپ می‌تواند به: \n" +
                        " •  آلارم \n" +
                        " • پادکست \n" +
                        " •  بازی خواب  \n" +
                        " • موسیقی خواب \n" +
                        " • تعبیر خواب آنلاین \n" +
                        " • بازی خواب  \n" +
                        " • داستان، رمان (عاشقانه) \n" +
                        " • دانستنی ها( مطالبی درباره خواب بهتر) \n" +
                        " • دسته بندی موضوعی خواب" + "\n\n" +
                        "اشاره کرد.\n" +
                        "این نرم افزار طریق پلتفرم همراه اول و ایرانسل برای کاربران قابل دسترسی است و فقط دارندگان سیم‌کارت این اپراتورها می‌توانند با پرداخت هزینه‌های استفاده از تمام امکانات سامانه که هزینه سرویس برای مشترکین دائمی روی قبض اعمال می‌گردد و مشترکین اعتباری از شارژ سیم کارت کسر می‌شود، به همه امکانات نرم‌افزار دسترسی داشته باشند. برای رفاه حال کاربرانی که به هر دلیل موفق به پرداخت هزینه نمی‌شوند، برخی از امکانات برنامه بدون پرداخت هزینه برای کاربران فعال خواهد بود. لازم به ذکر است که استفاده از این سامانه فقط برای مخاطبین و استفاده‌ی اشخاص مجاز است و هرگونه استفاده تجاری از محتوای این نرم‌افزار طبق قوانین و حقوق مالکیت معنوی جمهوری اسلامی ایران غیرقانونی و قابل پیگیری است.");
                dialog.show();
            }
        });
        // Called only after enter and terms are assigned, because loadPrice writes to both.
        loadPrice();


        return layout;

    }

    /**
     * Needs the fragment attached to a MainActivity and onCreateView already run, otherwise the
     * cast or the view fields fail.
     */
    public void loadPrice() {
        if (((MainActivity) getActivity()).operator == Operator.MCI) {
            enter.setVisibility(View.VISIBLE);
            terms.setVisibility(View.VISIBLE);
            Payment.getInstance().loadPrice(((MainActivity) getActivity()).operator, (iabResult, price) -> {
                // A null or zero price leaves the layout's default text in place. Otherwise the
                // price is shown divided by ten, so a price of 5000 appears as 500.
                if (price != null && price.getPrice() != 0)
                    enter.setText("عضویت در اپلیکیشن آسای با تعرفه روزانه " + (price.getPrice() / 10) + " تومان");
            });
        }
    }
}
