/*
 * Sends a single HTTP request off the UI thread and hands the response body and status code back
 * to a callback. The type and URL are fixed at construction. For POST and PUT, params[0] is sent
 * as a JSON body. doInBackground reads the body, or for an error status the error body, into one
 * string. onPostExecute then runs on the UI thread and passes that string with the HTTP status to
 * Callback.onFinished. A status of -1 means no response code was obtained.
 */
package unbalance;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

//ランキング送信
public class CSendUnbRanking extends AsyncTask<String,Void,String> {
    //インターフェイス
    interface Callback{
        /**
         * iResult carries the HTTP status code, or -1 when none was read. str may be null.
         */
        void onFinished(CSendUnbRanking task,String str,int iResult);                //受信完了
    }


    static void TRACE(String fmt,Object ... argv){
        Main.TRACE(fmt,argv);
    }
    static void STACK(Exception e){
        e.printStackTrace();
    }
    private Callback    m_cb;//コンストラクタで指定

    static final int 	MAX_SIZE=1048576;//1MB
    private int		 	m_total;
    private int		 	m_size;
    static final int     RESULT_OK=0;
    static final int     RESULT_ERROR=-1;
    static final int     RESULT_CANCEL=-2;
    //送信種類
    static final int	    SEND_TYPE_GET=0;
    static final int	    SEND_TYPE_POST=1;
    static final int	    SEND_TYPE_PUT =2;

    private int			m_ErrCode;
    private int			m_type;
    private String			m_url;
    private int			    m_resCode;


    public CSendUnbRanking(int type,String url,Callback cb) {
        m_cb = cb;
        // Starts at -2 and becomes 0 only once a response code has been read.
        m_ErrCode=-2;
        m_type=type;
        m_url=url;
        // Stays -1 if the URL is bad or the connection fails before a status arrives.
        m_resCode=-1;
    }


    // InputStream を UTF-8 の String に変換
    public String convertToString(InputStream is) throws IOException {
        // readLine drops line terminators, so lines are joined with no separator. For example,
        // "a\nb" becomes "ab".
        StringBuffer sb=new StringBuffer();
        TRACE("通過");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        for(;;){
            String	line=reader.readLine();
            if(line==null)
                break;
            sb.append(line);
        }

        try {
            // A failure to close is only logged; the text already read is still returned.
            is.close();
        } catch (Exception ex) {
            TRACE("通過2");
            TRACE(">%s<",ex.getMessage());
            ex.printStackTrace();
        }
        return sb.toString();
    }

    //バックグランド処理
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection 	con=null;
        // A null result means the URL could not be parsed, the request failed or an error status
        // came with no body.
        String		rbuf=null;//null失敗
        m_total=0;//受信バイト総数積算

        URL url=null;
        try {
            // A malformed URL returns null before any connection is made, so the callback gets
            // null and -1.
            url=new URL(this.m_url);
        }catch (Exception ex){
            STACK(ex);
            return rbuf;
        }
        try{
            con=(HttpURLConnection)url.openConnection();
            // Unknown types fall through to GET.
            switch(m_type){
                case SEND_TYPE_PUT:{
                    con.setRequestMethod("PUT");
                    con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Output must be enabled before connect() for the body to be writable.
                    con.setDoOutput(true);
                    break;
                }

                case SEND_TYPE_POST: {
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    con.setDoOutput(true);
                    break;
                }
                case SEND_TYPE_GET:
                default:{
                    con.setRequestMethod("GET");
                }
            }
            con.setUseCaches(false);
            // Both connect and read give up after 10 seconds, and the result is then null from the
            // generic catch.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();
            //データを書き込む
            if(m_type==SEND_TYPE_POST || m_type==SEND_TYPE_PUT){
                // The body is written after connect(). POST and PUT need params[0], and an empty
                // params array throws here.
                PrintStream ps = new PrintStream(con.getOutputStream());
                ps.print(params[0]);
                ps.close();
            }
            /*接続の確立後にステータスの確認とエラーの確認行う*/
            m_resCode=con.getResponseCode();
            TRACE("レスポンスコード: %d",m_resCode);
            m_ErrCode=0;
            // getContentLength returns -1 when the length is unknown; the value is only logged.
            m_size=con.getContentLength();
            TRACE("コンテンツサイズ: %d",m_size);
            // For an error status, getInputStream throws FileNotFoundException, and that exception
            // is caught below.
            rbuf=convertToString(con.getInputStream());
            TRACE("取得テキスト>> %s", rbuf);
        } catch (FileNotFoundException e) {
            //エラーレスポンスの本文を取得する。
            InputStream is = null;
            // The error body becomes the result. m_resCode was already read, so the callback gets,
            // for example, 404 together with the body, or with null when there is no body.
            try{
                is = con.getErrorStream();
                // getErrorStream can return null when the server sent no body.
                String str = is == null ? null : convertToString(is);
                TRACE("FileNotFoundException 取得テキスト>> %s", str);
                rbuf=str;
            }catch (IOException e2) {
            }

        } catch (Exception ex) {
            TRACE("Exception>>");
            TRACE("%s",ex.toString());
            TRACE("%s",ex.getLocalizedMessage());
            StackTraceElement[] st= ex.getStackTrace();
            // Logs at most the first three stack frames.
            int len=Math.min(st.length,3);
            for(int i=0;i<len;i++){
                TRACE("%d >> %s",i,st[i]);
            }

            STACK(ex);
            //IOExceptionはここに入る。
            rbuf=null;//失敗

        } finally {
            if(con != null)
                try{
                    // disconnect runs on every path after the connection opened, including errors.
                    con.disconnect();
                } catch (Exception ex) {
                    STACK(ex);
                }
        }

        return rbuf;
    }//!doInBackground


    //GUIスレッド処理
    @Override
    protected void onPostExecute(String str) {
        TRACE("コンテンツサイズ: %d  total: %d",m_size,m_total);
        TRACE("結果:レスポンスコード %d >> %s",m_resCode,str);
        TRACE("エラーコード: %d",m_ErrCode);
        if(null!=m_cb) {
            // The task itself is passed along so the caller can tell concurrent requests apart.
            m_cb.onFinished(this,str,m_resCode);
        }
    }//!onPostExecute()

}//class CSendUnbRanking
