/*
 * One dialog instance that can be filled with any of several layouts: pickers for update
 * frequency, decimal places, currencies, keypad style and language, plus two notice screens. Each
 * show method calls its inflate helper, which inflates a layout, stores the views it needs in the
 * shared ViewHolder, wires the listeners and sets the content view, and then calls show(). Picker
 * choices are written to Config or LocaleUtil before the caller's callback runs. For the currency
 * picker, the dialog is the list's own item listener. It toggles each tapped currency and collects
 * it in mSelectedCurr, counting currencies already chosen elsewhere against
 * CurrenciesSelectorActivity.LIMIT_CURR_ADDING.
 */
package com.cyvotro.currencyconverter.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.adapter.CurrencyAdapter;
import com.cyvotro.currencyconverter.adapter.DecimalAdapter;
import com.cyvotro.currencyconverter.adapter.LanguageAdapter;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.ui.CurrenciesSelectorActivity;
import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.tallerex.currencyconverter.R;

import java.util.ArrayList;
import java.util.List;

public class MyDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Holds the views of whichever layout was inflated last; each inflate method overwrites only
     * the fields it uses, so the others may still point at views from an earlier layout.
     */
    class ViewHolder {
        Button btn1, btn2, btnOk, btnCancel;
        ImageButton btn3;
        ListView lv;
        LinearLayout ln1, ln2;
        TextView title,content; 
        EditText edt;
    }

    ViewHolder viewHolder;
   
    
    /**
     * The title feature must be requested before any setContentView call, and the inflate methods
     * only make that call later. mSelectedCurr is created once here and nothing in this class
     * clears it, so picks add up across repeated currency dialogs on the same instance.
     */
    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewHolder = new ViewHolder();
        mSelectedCurr = new ArrayList<CurrencyInfo>();
    }

    /**
     * Reuses the decimal layout for update frequency. The list position itself is saved as the
     * frequency type, so the row order of R.array.frequency_time is the stored encoding; tapping
     * the third row stores 2, and the saved type is passed to the adapter as the highlighted row.
     */
    private void inflateLayoutChooseUpdateTime(final Runnable callback) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_decimal, null);
        viewHolder.btn1 = v.findViewById(R.id.btn_cancel);
        viewHolder.lv = (ListView) v.findViewById(R.id.lv);
        viewHolder.title = (TextView) v.findViewById(R.id.txt_title);
        viewHolder.title.setText(getContext().getString(R.string.update_frequency));
        final String[] frequencyTime = getContext().getResources().getStringArray(R.array.frequency_time);
        final int defaultVal = Config.getFrequencyTimeType(getContext());
        DecimalAdapter adapter = new DecimalAdapter(getContext(), 0, frequencyTime, defaultVal);
        viewHolder.lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewHolder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves first, then dismisses, then runs the callback, so the callback already
                // sees the new setting.
                Config.setFrequencyTime(getContext(), position);
                dismiss();
                callback.run();
                
            }
        });
        // Cancel only closes the dialog; Config is unchanged and the callback does not run.
        viewHolder.btn1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                
            }
        });
        setContentView(v);
    }

    public void showDialogTimeFrequency(Context context, final Runnable callback) {
        inflateLayoutChooseUpdateTime(callback);
        show();
    }

    /**
     * The highlighted row is the stored digit count minus one, which matches when R.array.decimals
     * lists counts from 1 in order; a stored 2 highlights row 1.
     */
    private void inflateLayoutChooseDecimal(final Runnable callback) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_decimal, null);
        viewHolder.btn1 = v.findViewById(R.id.btn_cancel);
        viewHolder.lv = (ListView) v.findViewById(R.id.lv);
        viewHolder.title = (TextView) v.findViewById(R.id.txt_title);
        viewHolder.title.setText(getContext().getString(R.string.number_of_decimals));
        final String[] decimals = getContext().getResources().getStringArray(R.array.decimals);
        final int defaultVal = Config.getNumberDecimalDigit(getContext());
        DecimalAdapter adapter = new DecimalAdapter(getContext(), 0, decimals, defaultVal - 1);
        viewHolder.lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewHolder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The saved value is parsed from the row text, not taken from the position.
                // parseInt throws NumberFormatException if an entry is not an integer.
                String val = decimals[position];
                Config.setNumberDecimalDigit(getContext(), Integer.parseInt(val));
                dismiss();
                callback.run();
            }
        });
        viewHolder.btn1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                
            }
        });
        setContentView(v);
    }

    public void showDialogDecimal( final Runnable callback) {
        inflateLayoutChooseDecimal(callback);
        show();
    }

    /**
     * Both cancel and OK go to the caller's listener, which has to tell them apart by view. Only
     * the close icon dismisses here, and the list gets its adapter later from setAdapter.
     */
    private void inflateLayoutChooseCurr(View.OnClickListener callback) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_currency, null);
        viewHolder.btn1 = (Button) v.findViewById(R.id.btn_cancel);
        viewHolder.btn2 = (Button) v.findViewById(R.id.btn_ok);
        viewHolder.btn3 = (ImageButton) v.findViewById(R.id.btn_close);
        viewHolder.lv = (ListView) v.findViewById(R.id.lv);
        viewHolder.btn1.setOnClickListener(callback);
        viewHolder.btn2.setOnClickListener(callback);
        viewHolder.btn3.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss(); 
            }
        });
        setContentView(v);
    }
    
    /**
     * Ticks cb2 when swipe opening is active and cb1 otherwise. Row taps go to the caller's
     * callback, and this dialog does not dismiss itself on them.
     */
    void inflateLayoutChangeKeypad(View.OnClickListener callback, boolean isSwipeOpen){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_keypad_style, null);
        viewHolder.btn1 = v.findViewById(R.id.btn_cancel);
        viewHolder.ln1  = (LinearLayout) v.findViewById(R.id.btn_click_open);
        viewHolder.ln2  = (LinearLayout) v.findViewById(R.id.btn_swipe_open);
        if(isSwipeOpen){
            CheckBox cb = (CheckBox) v.findViewById(R.id.cb2);
            cb.setChecked(true);
        }else{
            CheckBox cb = (CheckBox) v.findViewById(R.id.cb1);
            cb.setChecked(true);
        }
        viewHolder.btn1.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewHolder.ln1.setOnClickListener(callback);
        viewHolder.ln2.setOnClickListener(callback);
        setContentView(v);
    }
    /**
     * Shows a fixed notice whose single button just closes it.
     */
    public void showNoticeDialog(){
      View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_notice, null);
      viewHolder.btn1 = v.findViewById(R.id.btn_cancel);
      viewHolder.title = (TextView) v.findViewById(R.id.title);
      viewHolder.content = (TextView) v.findViewById(R.id.content);
      viewHolder.title.setText(R.string.notice);
      viewHolder.content.setText(R.string.you_have_now_all_paid_features_thanks_to_app_of_the_day);
      viewHolder.btn1.setOnClickListener( new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              dismiss();
          }
      });
      setContentView(v);
      show();
      
    }
    /**
     * Opens the translation page with an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException if no app handles it.
     */
    private void openTranslatePage(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translations.example/project"));
        context.startActivity(intent);
        Log.e("SettingActivity","open translate page click");

    }
    /**
     * Same layout as the notice, but the button is relabelled and opens the translation page
     * before dismissing.
     */
    public void showTranslateDialog(){
      View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_notice, null);
      viewHolder.btn1 = v.findViewById(R.id.btn_cancel);
      viewHolder.title = (TextView) v.findViewById(R.id.title);
      viewHolder.content = (TextView) v.findViewById(R.id.content);
      viewHolder.title.setText(R.string.notice);
      viewHolder.content.setText("If you like my app, please help me to translate it to your language.");
      viewHolder.btn1.setText(R.string.translate_to_your_language);
      viewHolder.btn1.setOnClickListener( new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              openTranslatePage(getContext());
              dismiss();
          }
      });
      setContentView(v);
      show();
      
    }
    public void showDialogChangeKeypadStyle(View.OnClickListener callback, boolean isSwipeOpen){
        inflateLayoutChangeKeypad(callback, isSwipeOpen);
        show();
    }
    /**
     * The names array and the codes array are read at the same position, so they must stay the
     * same length and in the same order. A tap saves the display text, then applies and saves the
     * code, then passes the tapped row view to the callback. The dialog does not close itself
     * here.
     */
    private void inflateLayoutLangs(final View.OnClickListener callback){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_language, null);
        viewHolder.btn1  = (Button) v.findViewById(R.id.btn_translate);
        viewHolder.lv    = (ListView) v.findViewById(R.id.lv);
        final String[] languages = getContext().getResources().getStringArray(R.array.entriesListLanguage);
        final String[] arrayCode = getContext().getResources().getStringArray(R.array.entriesListLanguageCode);
        LanguageAdapter adapter = new LanguageAdapter(getContext(), 0, languages);
        viewHolder.lv.setAdapter(adapter);
        viewHolder.lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               LocaleUtil.setLangText(getContext(), languages[position]);
               LocaleUtil.setLocale(getContext(), arrayCode[position]);
                callback.onClick(view);
                
            }
        });
        viewHolder.btn1.setOnClickListener(callback);
        setContentView(v);
    }
    public void showDialogLanguage(View.OnClickListener callback){
        inflateLayoutLangs(callback);
        show();
    }
    /**
     * Currency list adapter, created in setAdapter and read by onItemClick.
     */
    CurrencyAdapter mAdapter;

    /**
     * Needs inflateLayoutChooseCurr to have run first, so that viewHolder.lv is the currency list;
     * it also registers this dialog as that list's item listener.
     */
    public void setAdapter(List<CurrencyInfo> list){
        mAdapter = new CurrencyAdapter.DialogCurrencyAdapter(getContext(), 0, list);
        viewHolder.lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        viewHolder.lv.setOnItemClickListener(this);
    }
    /**
     * Count of currencies already selected outside this dialog; it counts toward the limit.
     */
    private int mNumberItemSelected;
    /**
     * The order matters: the layout must exist before setAdapter uses its list, and the count must
     * be set before any tap can reach isExceedLimit.
     */
    public void showDialogChooseCurr(List<CurrencyInfo> list, int numberItemSelected, View.OnClickListener callback){
        inflateLayoutChooseCurr(callback);
        setAdapter(list);
        mNumberItemSelected = numberItemSelected;
        show();
    }
    
    
    private List<CurrencyInfo> mSelectedCurr;
    /**
     * Returns the live list, not a copy, so callers see later toggles.
     */
    public List<CurrencyInfo> getCurrenciesSelected(){
        return mSelectedCurr;
    }
    /**
     * Only adding at the limit is blocked; unchecking is always allowed. With a limit of 10, 7
     * chosen elsewhere and 3 picked here, tapping an unchecked row shows the toast, and tapping a
     * checked row removes it, leaving 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CurrencyInfo info = mAdapter.getItem(position);
        if(isExceedLimit() && !info.isChecked()){
          Toast.makeText(getContext(), R.string.limit_currencies_selected_please_remove_a_currency_before_adding_another, Toast.LENGTH_LONG).show();
        } else {
          info.setChecked(!info.isChecked());
          mAdapter.notifyDataSetChanged();
          if(info.isChecked()){
              mSelectedCurr.add(info);
          } else {
              mSelectedCurr.remove(info);
          }
        }  
    }

    private boolean isExceedLimit() {
        // Uses >=, so the limit counts as reached when the total equals it.
        return mSelectedCurr.size() + mNumberItemSelected >= CurrenciesSelectorActivity.LIMIT_CURR_ADDING;
    }


}
