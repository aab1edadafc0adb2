/*
 * Shows a modal dialog with a single text field for one of three inputs: user name (at most 12
 * characters), game ID (at most 9) and takeover password (at most 8). The three builders differ
 * only in that length limit. OK trims the text and reports it with RESULT_OK. Cancel reports null
 * with RESULT_CANCEL. The callback given to the constructor receives the result on the thread that
 * handles the button clicks.
 */
package unbalance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

public class CInputAlertDialog {
    static final int     TYPE_NAME_CHANGE=0;    //ユーザー名変更。
    static final int     TYPE_GAMEID=1;            //ゲームID引き継ぎ
    static final int     TYPE_TAKEOVER_PASS=2;    //ゲームIDパスワード

    static final int     RESULT_ERROR=-1;
    static final int     RESULT_OK=0;
    static final int     RESULT_CANCEL=-2;
    /**
     * Used as the context for the field and the builder. activity() casts it, so calling that
     * method needs an Activity.
     */
    private Context	m_this;

    private Activity activity(){
        return (Activity)m_this;
    }

    //インターフェイス
    interface Callback{
        /**
         * str is null on cancel and the trimmed text, possibly empty, on OK.
         */
        void onFinished(String str,int iResult);                //入力が完了した
    }
    private Callback m_cb;

    //半角・全角スペースも削除する
    public static String trimWhitespace(String s) {
        // Null and empty strings are returned as they are.
        if (s == null || s.length() == 0) {
            return s;
        }
        int start = 0;
        int end = s.length();
        char[] text = s.toCharArray();
        while (start < end && (text[start] <= ' ' || text[start] == '\u00A0' || text[start] == '　')) {
            start++;
        }
        while (start < end && (text[end - 1] <= ' '|| text[end - 1] == '\u00A0' || text[end - 1] == '　')) {
            end--;
        }
        // When nothing was stripped, the same string instance is returned.
        if (start > 0 || end < s.length()) {
            return s.substring(start, end);
        }
        return s;
    }

    public CInputAlertDialog(Context ctx,Callback cb){
        m_this=ctx;
        m_cb=cb;
    }


    /**
     * Any type other than TYPE_NAME_CHANGE or TYPE_GAMEID opens the password dialog.
     */
    public void start(String title,String msg,String ok,String cancel,int iType) {
        //ユーザー名変更
        if (iType==TYPE_NAME_CHANGE) {
            alertDialogInputName(title, msg, ok, cancel);
        }else
        if (iType==TYPE_GAMEID) {
            alertDialogInputGameid(title, msg, ok, cancel);
        }else{
            alertDialogInputTakeoverPass(title, msg, ok, cancel);
        }
    }
    //ユーザー名を入力させる。
    private void alertDialogInputName(String title, String msg, final String ok, final String cancel) {
        final EditText editView = new EditText(m_this);
        // The filter limits what can be typed or pasted. Trimming happens after entry, so the
        // result may be shorter or empty.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});//ユーザー名は12文字制限
        AlertDialog.Builder dlg = new AlertDialog.Builder(m_this);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setView(editView);
        //ダイアログ以外の部分をタッチしてもキャンセルさせない。
        dlg.setCancelable(false);
        dlg.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = editView.getText().toString();
                name=CInputAlertDialog.trimWhitespace(name);//空白文字削除
                if(null!=m_cb) {
                    // The name is passed on without an emptiness check; an all-whitespace entry
                    // arrives as "".
                    m_cb.onFinished(name,RESULT_OK);
                }
            }});
        dlg.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(null!=m_cb) {
                    m_cb.onFinished(null,RESULT_CANCEL);
                }
            }});
        dlg.show();
    }

    //ゲームIDを入力させる。
    private void alertDialogInputGameid(String title, String msg, final String ok, final String cancel) {
        final EditText editView = new EditText(m_this);
        // The 9-character limit applies before trimming, like the name field's limit.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});//ゲームIDは9文字制限
        AlertDialog.Builder dlg = new AlertDialog.Builder(m_this);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setView(editView);
        //ダイアログ以外の部分をタッチしてもキャンセルさせない。
        dlg.setCancelable(false);
        dlg.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = editView.getText().toString();
                name=CInputAlertDialog.trimWhitespace(name);//空白文字削除
                if(null!=m_cb) {
                    m_cb.onFinished(name,RESULT_OK);
                }
            }});
        dlg.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(null!=m_cb) {
                    m_cb.onFinished(null,RESULT_CANCEL);
                }
            }});
        dlg.show();
    }

    //引き継ぎパスワードを入力させる。
    private void alertDialogInputTakeoverPass(String title, String msg, final String ok, final String cancel) {
        final EditText editView = new EditText(m_this);
        // The limit is 8 characters, and the same trimming and callback rules apply on OK.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//引き継ぎパスワードは8文字制限
        AlertDialog.Builder dlg = new AlertDialog.Builder(m_this);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setView(editView);
        //ダイアログ以外の部分をタッチしてもキャンセルさせない。
        dlg.setCancelable(false);
        dlg.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = editView.getText().toString();
                name=CInputAlertDialog.trimWhitespace(name);//空白文字削除
                if(null!=m_cb) {
                    m_cb.onFinished(name,RESULT_OK);
                }

            }});
        dlg.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(null!=m_cb) {
                    // Cancel always reports null, never the partial text.
                    m_cb.onFinished(null,RESULT_CANCEL);
                }
            }});
        dlg.show();
    }




}
