/*
 * Gives this program's activities a polled interface to the ranking server and to text-input
 * dialogs. Each request method marks its result slot busy, clears the slot's text and sets its
 * code to a sentinel. It then starts a CSendUnbRanking or CInputAlertDialog whose callback stores
 * the returned text and code and clears the busy flag. Callers start a request, poll the matching
 * busy getter until it is false, then read the text and code getters. Ranking sends use three
 * indexed slots, every user and takeover call shares one slot, and ranking fetches and dialog
 * input each have their own slot.
 */
package unbalance;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import jp.co.unbalance.android.gomoku.R;

//
//	UnbRanking通信 I/F クラス　基底
//
public abstract class UnbRankingActivity extends Activity {

    // サーバURL
    private static final String UNB_RANKING_GOMOKU_URL = System.getProperty("unbalance.ranking.url", "https://sp.gomoku-api.example/gomoku/api/v1/");

    /**
     * Three slots indexed by nType, so sendUnbRankingJsonData and its getters accept only 0, 1 or
     * 2; any other index throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] m_bDataBusy = new boolean[3];
    private String[] m_strDataText = new String[3];
    private int[] m_nDataRes = new int[3];

    /**
     * One slot shared by the create, update, name, takeover-code and takeover-request calls. Only
     * one of them should run at a time, because a later call resets these fields and an earlier
     * callback can still overwrite them.
     */
    private boolean m_bUsersBusy;
    private String m_strUsersText;
    private int m_nUsersRes;

    private boolean m_bGetRankBusy;
    private String m_strGetRankText;
    private int m_nGetRankRes;

    private boolean m_bInputTextBusy;
    private String m_strInputText;
    private int m_nInputTextRes;

    /**
     * Built during field initialisation, so it posts to the Looper of the thread that constructs
     * the Activity.
     */
    private Handler handler = new Handler();

    /**
     * The lifecycle overrides only delegate; subclasses that override them must still call super,
     * as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //
    //	ランキングデータ送信
    //
    void sendUnbRankingJsonData(String strJson, final int nType) {

        // Set busy first and reset text to null and code to -1, so a poller never reads a previous
        // request's result as this one's.
        m_bDataBusy[nType] = true;
        m_strDataText[nType] = null;
        m_nDataRes[nType] = (-1);
        // PUTs the caller's JSON to the ranking endpoint. The slot index only selects where the
        // result is stored and does not change the URL.
        CSendUnbRanking sender = new CSendUnbRanking(CSendUnbRanking.SEND_TYPE_PUT,
                UNB_RANKING_GOMOKU_URL + "ranking/", new CSendUnbRanking.Callback() {
                    @Override
                    public void onFinished(CSendUnbRanking sender, String strText, int nResCode) {
                        TRACE("sendUnbRankingJsonData type:%d 終了: resCode:%d", nType, nResCode);
                        TRACE("テキスト:%s", strText);

                        m_strDataText[nType] = strText;
                        m_nDataRes[nType] = nResCode;
                        // Busy is cleared after text and code are stored, so a caller that sees
                        // false finds both already set.
                        m_bDataBusy[nType] = false;

                    }
                });
        sender.execute(strJson);
        TRACE("sendUnbRankingJsonData 開始 type:%d jsonテキスト:%s", nType, strJson);
    }

    public String getDataText(int nType) {
        return m_strDataText[nType];
    }

    public int getDataResCode(int nType) {
        return m_nDataRes[nType];
    }

    public boolean isDataBusy(int nType) {
        return m_bDataBusy[nType];
    }

    //
    //	ユーザデータ作成
    //
    void sendUnbRankingJsonUsersCreate(String strJson) {
        // Create and update differ only in HTTP method, POST or PUT, against the same users
        // endpoint.
        sendUnbRankingJsonUsers(strJson, CSendUnbRanking.SEND_TYPE_POST);
    }

    //
    //	ユーザデータ更新
    //
    void sendUnbRankingJsonUsersUpdate(String strJson) {
        sendUnbRankingJsonUsers(strJson, CSendUnbRanking.SEND_TYPE_PUT);
    }
    //
    //	ユーザデータ送信
    //
    void sendUnbRankingJsonUsers(String strJson, final int nSendType) {

        // Same reset order as the data slot: busy true, text null, code -1 until the callback
        // fills them.
        m_bUsersBusy = true;
        m_strUsersText = null;
        m_nUsersRes = (-1);
        CSendUnbRanking sender = new CSendUnbRanking(nSendType, UNB_RANKING_GOMOKU_URL + "users/",
                new CSendUnbRanking.Callback() {
                    @Override
                    public void onFinished(CSendUnbRanking sender, String strText, int nResCode) {
                        TRACE("sendUnbRankingJsonUsers 終了: resCode:%d", nResCode);
                        TRACE("テキスト:%s", strText);

                        m_strUsersText = strText;
                        m_nUsersRes = nResCode;
                        m_bUsersBusy = false;

                    }
                });
        sender.execute(strJson);
        TRACE("sendUnbRankingJsonUsers 開始 sendType:%d jsonテキスト:%s", nSendType, strJson);
    }

    //
    //	ユーザ名のみ送信
    //
    void sendUnbRankingUsersName(String strJson) {

        // Fixed to PUT; only the path suffix, users/name, distinguishes this call from an update.
        final int nSendType = CSendUnbRanking.SEND_TYPE_PUT; // 送信タイプ

        m_bUsersBusy = true;
        m_strUsersText = null;
        m_nUsersRes = (-1);
        CSendUnbRanking sender = new CSendUnbRanking(nSendType,
                UNB_RANKING_GOMOKU_URL + "users/name", new CSendUnbRanking.Callback() {
                    @Override
                    public void onFinished(CSendUnbRanking sender, String strText, int nResCode) {
                        TRACE("sendUnbRankingUsersName 終了: resCode:%d", nResCode);
                        TRACE("テキスト:%s", strText);

                        m_strUsersText = strText;
                        m_nUsersRes = nResCode;
                        m_bUsersBusy = false;

                    }
                });
        sender.execute(strJson);
        TRACE("sendUnbRankingUsersName 開始 sendType:%d jsonテキスト:%s", nSendType, strJson);
    }
    //
    //	移行コード取得
    //
    void sendTakeoverCodeGet(String strJson) {

        // PUTs the JSON to users/savedata; the reply arrives in the shared users slot.
        final int nSendType = CSendUnbRanking.SEND_TYPE_PUT; // 送信タイプ

        m_bUsersBusy = true;
        m_strUsersText = null;
        m_nUsersRes = (-1);
        CSendUnbRanking sender = new CSendUnbRanking(nSendType,
                UNB_RANKING_GOMOKU_URL + "users/savedata", new CSendUnbRanking.Callback() {
                    @Override
                    public void onFinished(CSendUnbRanking sender, String strText, int nResCode) {
                        TRACE("sendTakeoverCodeGet 終了: resCode:%d", nResCode);
                        TRACE("テキスト:%s", strText);

                        m_strUsersText = strText;
                        m_nUsersRes = nResCode;
                        m_bUsersBusy = false;

                    }
                });
        sender.execute(strJson);
        TRACE("sendTakeoverCodeGet 開始 sendType:%d jsonテキスト:%s", nSendType, strJson);
    }

    //
    // 引き継ぎ要求GET
    //
    void sendTakeoverReq(String strSaveData, String strGameId, String strPassword) {

        // A GET with no body, so every argument travels in the URL path.
        final int nSendType = CSendUnbRanking.SEND_TYPE_GET;

        // セーブデータ暗号化(失敗時は "none" のまま)
        String strEncodeBase64 = "none";
        try {
            strEncodeBase64 = CAes.encrypt("AES_KEY_PLACEHOLDER", strSaveData);
        } catch (Exception e) {
        }
        // Runs whether or not encryption succeeded, so the literal "none" is also passed through
        // this conversion before it enters the URL.
        strEncodeBase64 = CAes.getEncodeToStringBase64(strEncodeBase64);
        TRACE("sendTakeoverReq Base64:%s", strEncodeBase64);
        TRACE("sendTakeoverReq ゲームID:%s", strGameId);
        TRACE("sendTakeoverReq パスワード:%s", strPassword);

        // 送信URLの生成
        String strUrl = UNB_RANKING_GOMOKU_URL + "users/savedata/" + strEncodeBase64 + "/"
                + Uri.encode(strGameId) + "/" + Uri.encode(strPassword) + "/";

        m_bUsersBusy = true;
        m_strUsersText = null;
        m_nUsersRes = (-1);
        CSendUnbRanking sender = new CSendUnbRanking(nSendType, strUrl,
                new CSendUnbRanking.Callback() {
                    @Override
                    public void onFinished(CSendUnbRanking sender, String strText, int nResCode) {
                        TRACE("sendTakeoverReq 終了: resCode:%d", nResCode);
                        TRACE("テキスト:%s", strText);

                        m_strUsersText = strText;
                        m_nUsersRes = nResCode;
                        m_bUsersBusy = false;

                    }
                });
        // An empty string is passed because the request carries nothing beyond the URL.
        sender.execute("");
    }

    public String getUsersText() {
        return m_strUsersText;
    }

    public int getUsersResCode() {
        return m_nUsersRes;
    }

    public boolean isUsersBusy() {
        return m_bUsersBusy;
    }

    //
    // ランキング取得
    //
    void sendUnbRankingGetRanking(String strJson, final int nType) {

        // URLタイプ
        final String[] ONE_WEEK_URL_TYPE = { "score", "win_count", "mon_count" };

        // JSON情報を暗号化/BASE64でエンコード(暗号化失敗時は "none" のまま)
        String strEncodeBase64 = "none";
        // The JSON query is encrypted and embedded in the path instead of being sent as a body,
        // because the request is a GET.
        try {
            strEncodeBase64 = CAes.encrypt("AES_KEY_PLACEHOLDER", strJson);
        } catch (Exception e) {
        }
        strEncodeBase64 = CAes.getEncodeToStringBase64(strEncodeBase64);

        // 送信URLの生成
        String strUrl = UNB_RANKING_GOMOKU_URL + "ranking/daily/" + ONE_WEEK_URL_TYPE[nType] + "/"
                + strEncodeBase64 + "/";

        // The ranking fetch has its own slot, so it can run alongside a users request without
        // either overwriting the other's result.
        m_bGetRankBusy = true;
        m_strGetRankText = null;
        m_nGetRankRes = (-1);
        CSendUnbRanking sender = new CSendUnbRanking(CSendUnbRanking.SEND_TYPE_GET, strUrl,
                new CSendUnbRanking.Callback() {
                    @Override
                    public void onFinished(CSendUnbRanking sender, String strText, int nResCode) {
                        TRACE("sendUnbRankingGetRanking 終了: resCode:%d", nResCode);
                        TRACE("テキスト:%s", strText);

                        m_strGetRankText = strText;
                        m_nGetRankRes = nResCode;
                        m_bGetRankBusy = false;

                    }
                });

        // URL出力
        TRACE("URL:%s", strUrl);

        sender.execute("");
        TRACE("sendUnbRankingGetRanking 開始 sendType:%d", CSendUnbRanking.SEND_TYPE_GET);
    }

    public String getGetRankText() {
        return m_strGetRankText;
    }

    public int getGetRankResCode() {
        return m_nGetRankRes;
    }

    public boolean isGetRankBusy() {
        return m_bGetRankBusy;
    }

    //
    //	名前変更
    //
    public void startInputNameChange(final String titleName, final String msgText) {
        TRACE("startInputNameChange >>>>>>> ");

        m_bInputTextBusy = true;
        m_strInputText = null;
        // The input slot starts at -2, not -1, so its pending code differs from the network slots'
        // pending code.
        m_nInputTextRes = (-2);
        // The dialog is built inside the posted Runnable, on the Handler's thread, so the start
        // methods return at once and callers poll isBusyInputText.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Button labels are read from resources at run time; the confirm button shows the
                // change label here, while the other two dialogs use the OK label.
                alertDialogInputName(titleName, msgText, getResourceText(R.string.STR_CHANGE),
                        getResourceText(R.string.STR_CANCEL));

            }
        });
    }

    /**
     * The callback writes text and code before clearing busy, the same order the network slots
     * use.
     */
    private void alertDialogInputName(final String titleName, final String msgText,
            final String OK, final String NO) {
        // ダイアログ表示
        CInputAlertDialog dialog = new CInputAlertDialog(    // ダイアログ
                this,
                new CInputAlertDialog.Callback() {
                    @Override
                    public void onFinished(String strText, int nResCode) {
                        m_strInputText = strText;
                        m_nInputTextRes = nResCode;
                        m_bInputTextBusy = false;

                    }
                });
        // The dialog type constant is the only difference from the game-ID and password dialogs.
        dialog.start(titleName, msgText, OK, NO, CInputAlertDialog.TYPE_NAME_CHANGE);

    }

    //
    //	ゲームID入力
    //
    public void startInputGameid(final String titleName, final String msgText) {
        TRACE("startInputGameid >>>>>>> ");

        // Same reset as the name dialog: busy, null text, code -2. All three dialogs share these
        // fields, so a second dialog started before the first finishes overwrites its result.
        m_bInputTextBusy = true;
        m_strInputText = null;
        m_nInputTextRes = (-2);
        handler.post(new Runnable() {
            @Override
            public void run() {

                alertDialogInputGameid(titleName, msgText, getResourceText(R.string.STR_OK),
                        getResourceText(R.string.STR_CANCEL));

            }
        });
    }

    private void alertDialogInputGameid(final String titleName, final String msgText,
            final String OK, final String NO) {
        // ダイアログ表示
        CInputAlertDialog dialog = new CInputAlertDialog(    // ダイアログ
                this,
                new CInputAlertDialog.Callback() {
                    @Override
                    public void onFinished(String strText, int nResCode) {
                        m_strInputText = strText;
                        m_nInputTextRes = nResCode;
                        m_bInputTextBusy = false;

                    }
                });
        // Identical flow to the name dialog except for the TYPE_GAMEID constant.
        dialog.start(titleName, msgText, OK, NO, CInputAlertDialog.TYPE_GAMEID);

    }

    //
    //	引継ぎパスワード入力
    //
    public void startInputTakeoverPassword(final String titleName, final String msgText) {
        TRACE("startInputTakeoverPassword >>>>>>> ");

        // Resets the shared input slot; the result is read through getStrInputText and
        // getResCodeInputText once isBusyInputText returns false.
        m_bInputTextBusy = true;
        m_strInputText = null;
        m_nInputTextRes = (-2);
        handler.post(new Runnable() {
            @Override
            public void run() {

                alertDialogInputTakeoverPassword(titleName, msgText, getResourceText(R.string.STR_OK),
                        getResourceText(R.string.STR_CANCEL));

            }
        });
    }

    private void alertDialogInputTakeoverPassword(final String titleName, final String msgText,
            final String OK, final String NO) {
        // ダイアログ表示
        CInputAlertDialog dialog = new CInputAlertDialog(    // ダイアログ
                this,
                new CInputAlertDialog.Callback() {
                    @Override
                    public void onFinished(String strText, int nResCode) {
                        m_strInputText = strText;
                        m_nInputTextRes = nResCode;
                        m_bInputTextBusy = false;

                    }
                });
        // Same as the other dialogs but with TYPE_TAKEOVER_PASS.
        dialog.start(titleName, msgText, OK, NO, CInputAlertDialog.TYPE_TAKEOVER_PASS);

    }

    /**
     * Stays true from a start call until the dialog's callback fires. It is never reset elsewhere,
     * so polling relies on that callback arriving.
     */
    public boolean isBusyInputText() {
        return m_bInputTextBusy;
    }

    public String getStrInputText() {
        return m_strInputText;
    }

    public int getResCodeInputText() {
        return m_nInputTextRes;
    }

    /**
     * Resolves a string resource ID against this Activity's resources.
     */
    String getResourceText(int nId) {
        return getResources().getString(nId);
    }

    /**
     * The body is empty, so every TRACE call discards its format and arguments and prints nothing.
     */
    private static void TRACE(String format, Object... args) {
    }

}
