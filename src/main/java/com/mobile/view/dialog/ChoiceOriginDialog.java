/*
 * Shows a pop-up list of origin names that the user can narrow by typing, then reports one chosen
 * string through DialogSure.sure and closes. The string comes either from tapping a row, which
 * takes the entry from the filtered list, or from the OK button, which submits whatever text is
 * typed. onCreate binds the views, sizes the window, then calls initData to fill both lists before
 * initEvent builds the adapter over mDataList and wires the listeners. The two lists are shared
 * state: mDataListCopy keeps every entry and mDataList holds only what is currently shown.
 */
package com.mobile.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.DialogOriginAdapter;
import com.mobile.infterfaces.DialogSure;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceOriginDialog extends Dialog {

    private DialogSure mDialogSure;
    private Activity context;
    private ListView mListView;
    private EditText editTextGoods;
    private TextView tvOk;
    private TextView tvQuxiao;
    private String mOriginName;
    private DialogOriginAdapter mDialogOriginAdapter;
    /**
     * Fixed source of every entry. Its order is the order shown in the list and is kept by
     * filtering, since matches are re-added in array order.
     */
    private String[] originArray = {"AFGHANISTAN", "ZUID-AFRIKA", "ALBANIË", "ALGERIJE", "DUITSLAND", "ANDORRA", "ANGOLA", "ANGUILLA"
            , "ANTARCTISCH", "ANTIGUA EN BARBUDA", "SAOEDI-ARABIË", "ARGENTINIË", "ARMENIË", "ARUBA", "AUSTRALIË", "OOSTENRIJK"
            , "AZERBEIDJAN", "BAHAMAS", "BAHREIN", "BANGLADESH", "BARBADOS", "WIT-RUSLAND", "BELGIË", "BELIZE"
            , "BENIGN", "BERMUDA", "BHUTAN", "BOLIVIA", "BONAIRE, ST EUSTACHE EN SABA", "BOSNIË HERZEGOVINA", "BOTSWANA", "BOUVET, EILAND"
            , "BRAZILIË", "BRUNEI DARUSSALAM", "BULGARIJE", "BURKINA FASO", "BURUNDI", "KAAIMAN EILANDEN", "CAMBODJA", "KAMEROEN"
            , "CANADA", "GROENE CAP", "CENTRAAL AFRIKA", "CHILI", "CHINA", "KERST ILE", "CYPRUS", "COLOMBIA"
            , "COMOREN", "CONGO", "KOREA", "COSTA RICA", "IVOORKUST", "KROATIË", "CUBA", "CURACAO", "DENEMARKEN", "DJIBOUTI",
            "DOMINICA", "EGYPTE", "EL SALVADOR", "VERENIGDE ARABISCHE EMIRATEN", "ECUADOR", "ERITREA", "SPANJE", "ESTLAND", "VERENIGDE STATEN"
            , "ETHIOPIË", "FEROE EILANDEN", "FIJI", "FINLAND", "FRANKRIJK (West-Indië)", "FRANKRIJK (Corsica)", "FRANKRIJK", "GABON"
            , "GAMBIA", "GEORGIË", "GHANA", "GIBRALTAR", "GRIEKENLAND", "GRANAAT", "GROENLAND", "GUADELOUPE", "GUAM", "GUATEMALA"
            , "GUERNESEY", "GUINEA BISSAU", "EQUATORIAAL-GUINEA", "GUINEA", "GUYANA", "FRANS GUIANA", "HAÏTI", "HONDURAS", "HONG KONG", "HONGARIJE"
            , "ISLE OF MAN", "COCOS EILANDEN", "COOKS EILANDEN", "FALKLAND EILANDEN", "SOLOMON EILANDEN", "BRITSE MAAGDENEILANDEN", "MAAGDELIJKE EILANDEN VAN DE VERENIGDE STATEN", "INDIA"
            , "INDONESIË", "IRAN", "IRAK", "IERLAND", "IJSLAND", "ISRAËL", "ITALIË", "JAMAICA", "JAPAN", "JERSEY", "JORDANIË", "KAZACHSTAN", "KENIA", "KIRGHIZISTAN"
            , "KIRIBATI", "KOEWEIT", "LAOS", "LESOTHO", "LETLAND", "LIBANON", "LIBERIA", "LIBIË", "LIECHTENSTEIN", "LITOUWEN", "LUXEMBURG", "MACAO", "MACEDONIË", "MADAGASCAR"
            , "MALEISIË", "MALAWI", "MALDIVEN", "MALI", "MALTA", "MAROKKO", "MARSHALL EILANDEN", "MARTINIQUE", "MAURITIUS", "MAURITANIË", "MAYOTTE", "MEXICO", "MONACO"
            , "MONGOLIË", "MONTENEGRO", "MONTSERRAT", "MOZAMBIQUE", "MYANMAR", "NAMIBIË", "NAURU", "NEPAL", "NICARAGUA", "NIGER", "NIGERIA", "NIUE", "NORFOLK EILAND"
            , "NOORWEGEN", "NIEUW-CALEDONIË", "NIEUW-ZEELAND", "OMAN", "OEGANDA", "OEZBEKISTAN", "PAKISTAN", "PALAOS", "PALESTINA", "PANAMA", "PAPOEA-NIEUW-GUINEA", "PARAGUAY", "NEDERLAND"
            , "PERU", "FILIPPIJNEN", "PITCAIRN", "POLEN", "FRANS-POLYNESIË", "PORTO RICO", "PORTUGAL", "QATAR", "DRC", "DOMINICAANSE REPUBLIEK", "TSJECHIË", "VERGADERING"
            , "ROEMENIË", "VERENIGD KONINGKRIJK", "RUSSISCHE FEDERATIE", "RWANDA", "WESTELIJKE SAHARA", "SINT-BARTHOLOMEUS", "SAINT KITTS EN NEVIS", "SAN MARINO", "SAINT PIERRE ET MIQUELON"
            , "SAINT VINCENT EN DE GRENADINES", "ST LUCIA", "AMERIKAANS SAMOA", "SAMOA", "SAO TOME EN PRINCIPE", "SENEGAL", "SERVIË", "SEYCHELLEN", "SIERRA LEONE", "SINGAPORE"
            , "SLOWAKIJE", "SLOVENIË", "SOMALIË", "SOEDAN", "SRI LANKA", "ZWEDEN", "ZWITSERS", "SURINAME", "SVALBARD EN ILE JAN MAYEN", "SWAZILAND", "SYRIË", "TAJIKISTAN", "TAIWAN"
            , "TANZANIA", "TASMANIË", "TSJAAD", "FRANSE ZUIDELIJKE LANDEN", "THAILAND", "TIMOR LESTE", "GAAN", "TOKELAU", "TONGA", "TRINIDAD EN TOBAGO", "TUNESIË", "TURKMENISTAN"
            , "KALKOEN", "TUVALU", "OEKRAÏNE", "URUGUAY", "VANUATU", "VATICAAN", "VIETNAM", "ZIE VERPAKKING", "WALLIS EN FUTUNA", "JEMEN", "ZAMBIA", "ZIMBABWE"};
    /**
     * Full, never-filtered copy that each filter pass reads from, so a narrowing search can later
     * be widened again.
     */
    private List<String> mDataListCopy = new ArrayList<>(originArray.length);
    /**
     * Displayed list given to the adapter. Filtering clears and refills this same object and then
     * notifies the adapter, rather than assigning a new list.
     */
    private List<String> mDataList = new ArrayList<>(originArray.length);

    /**
     * The Activity is kept for system services, the adapter and toasts. dialogSure may be null,
     * and each call to it is guarded.
     */
    public ChoiceOriginDialog(Activity context, DialogSure dialogSure) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.mDialogSure = dialogSure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_origin_choice);
        mListView = (ListView) findViewById(R.id.listview_name);
        editTextGoods = (EditText) findViewById(R.id.dialog_insert_edt_goods);
        tvOk = (TextView)findViewById(R.id.dialog_insert_txt_ok);
        tvQuxiao = (TextView)findViewById(R.id.dialog_insert_txt_no);
        setCanceledOnTouchOutside(true);
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // 获取屏幕宽
        int assWidth = d.getWidth();
        // 获取窗口参数修改对象  
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp != null) {
            // The dialog takes 80% of the screen width, e.g. a 1080 px wide display gives 864 px,
            // and fills the full height.
            lp.width = (int) (0.8 * assWidth);
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            lp.gravity = Gravity.CENTER;
        }
        dialogWindow.setAttributes(lp);
        // initData must run first because initEvent creates the adapter over mDataList and expects
        // it to be filled.
        initData();
        initEvent();
    }

    /**
     * Both lists are cleared before being copied from originArray, so each ends up with exactly
     * the array's entries even if this runs again.
     */
    private void initData(){
        mDataList.clear();
        mDataListCopy.clear();
        for (int i = 0; i <originArray.length ; i++) {
            mDataList.add(originArray[i]);
            mDataListCopy.add(originArray[i]);
        }
    }

    private void initEvent(){
        mDialogOriginAdapter = new DialogOriginAdapter(context,mDataList);
        mListView.setAdapter(mDialogOriginAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered mDataList, so it picks the row actually shown. For
                // example, after typing "land", position 0 is the first name in array order that
                // contains "land".
                mOriginName = mDataList.get(position);
                if(mDialogSure!= null){
                    mDialogSure.sure(mOriginName);
                }
                // The soft keyboard is hidden only when some view has focus. Any exception is
                // printed rather than thrown, so dismiss below still runs.
                try {
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });

        editTextGoods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field's current text is trimmed and compared case-insensitively as a
                // substring. For example, " ital " becomes "ital" and matches "ITALIË". Empty text
                // is contained in every string, so clearing the field restores the full list.
                String mEditStr = editTextGoods.getText().toString().trim();
                mDataList.clear();
                for (int i = 0; i <mDataListCopy.size() ; i++) {
                    String mResultStr = mDataListCopy.get(i);
                    if(mResultStr.toLowerCase().contains(mEditStr.toLowerCase())){
                        mDataList.add(mResultStr);
                    }
                }
                // The adapter must be told after the in-place refill, or the ListView keeps
                // drawing the old rows.
                mDialogOriginAdapter.notifyDataSetChanged();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK submits the typed text itself, which need not match any list entry. Empty or
                // whitespace-only input shows a toast and leaves the dialog open.
                String mEditStr = editTextGoods.getText().toString().trim();
                if(TextUtils.isEmpty(mEditStr)){
                    ToastUtil.makeShortText(context,context.getResources().getString(R.string.input_origin_name));
                    return;
                }
                if(mDialogSure != null){
                    mDialogSure.sure(mEditStr);
                }
                dismiss();
            }
        });

        tvQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling sure, so the caller receives no value.
                dismiss();
            }
        });
    }
}
