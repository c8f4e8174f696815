/*
 * Shows the stored FTP settings and, on either button, uploads up to four local work files to an
 * FTP server from a background AsyncTask. onResume reads host, port, user, password and path from
 * the "OPTO_DEMO" preferences and displays them with the password masked. Each button starts a new
 * FtpAsync with "SEND" or "RECEIVE". doInBackground calls sendFtpData or receiveFtpData, and
 * onPostExecute shows the result dialog on the UI thread. Both methods connect, log in, create the
 * remote directory if it is not listed, change into it and store each local file that exists. Send
 * first deletes every name listed there; receive only overwrites same-named files.
 */
package com.eltevio.h35demo.activity_08_ftp_send;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.eltevio.h35demo.R;
import com.eltevio.h35demo.activity_10_device_settings.FTP_DATA;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class Activity_08 extends AppCompatActivity {
    Button btn_ftp_send;
    Button btn_ftp_receive;
    /**
     * Rebuilt on every onResume for display only; the transfer methods read the preferences again
     * themselves, so they always use the latest saved values.
     */
    FTP_DATA ftp_data;
    AlertDialog alertDialog;
    TextView tv08_host;
    TextView tv08_port;
    TextView tv08_userName;
    TextView tv08_password;
    TextView tv08_path;
    /**
     * Set to this activity in onCreate; the worker thread uses it for the Documents directory and
     * the toasts, and onPostExecute uses it for dialogs.
     */
    Context context;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_08);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_08_ftp_send));
        }
        tv08_host = findViewById(R.id.tv_08_host);
        tv08_port = findViewById(R.id.tv_08_port);
        tv08_userName = findViewById(R.id.tv_08_user_name);
        tv08_password = findViewById(R.id.tv_08_password);
        tv08_path = findViewById(R.id.tv_08_path);
        btn_ftp_send = findViewById(R.id.btn_08_ftp_send);
        btn_ftp_receive = findViewById(R.id.btn_08_ftp_receive);
        btn_ftp_send.setOnClickListener(onClickListener_ftp_send);
        btn_ftp_receive.setOnClickListener(onClickListener_ftp_receive);
        context = this;
    }
    @Override
    protected void onResume() {
        SharedPreferences shared_prefs =getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);
        ftp_data = new FTP_DATA();
        ftp_data.host = shared_prefs.getString("FTP_HOST", "");
        // A port that was never saved reads as 0 and is shown as "0".
        ftp_data.port = shared_prefs.getInt("FTP_PORT", 0);
        ftp_data.userName = shared_prefs.getString("FTP_USER_NAME", "");
        ftp_data.password = shared_prefs.getString("FTP_PASSWORD", "");
        ftp_data.path = shared_prefs.getString("FTP_PATH", "");
        tv08_host.setText(ftp_data.host);
        tv08_port.setText(ftp_data.port + "");
        tv08_userName.setText(ftp_data.userName);
        // One asterisk per password character, e.g. a six-character password shows "******"; an
        // empty one shows nothing.
        String password = "";
        for(int i=0 ; i<ftp_data.password.length() ; i++)
        {
            password += "*";
        }
        tv08_password.setText(password);
        tv08_path.setText(ftp_data.path);
        super.onResume();
    }
    @Override
    protected void onPause() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        super.onPause();
    }
    //FTP送信
    boolean sendFtpData() {
        // Runs on the FtpAsync worker thread. A refused connection, a refused login, a path that
        // cannot be entered, a refused upload or an IOException makes this return false.
        SharedPreferences shared_prefs =getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);
        // This local shadows the field so the upload uses the values saved at the moment it runs.
        FTP_DATA ftp_data = new FTP_DATA();
        ftp_data.host = shared_prefs.getString("FTP_HOST", "");
        ftp_data.port = shared_prefs.getInt("FTP_PORT", 0);
        ftp_data.userName = shared_prefs.getString("FTP_USER_NAME", "");
        ftp_data.password = shared_prefs.getString("FTP_PASSWORD", "");
        ftp_data.path = shared_prefs.getString("FTP_PATH", "");
        // A fresh client is created on every call, and the finally block below always disconnects
        // it.
        FTPClient ftpClient = new FTPClient();
        //タイムアウトを設定
        ftpClient.setDefaultTimeout(5000);
        // The finally block runs on every exit from this try, including each early return false,
        // so the connection is always closed.
        try {
            //1.FTPサーバに接続
            ftpClient.connect(ftp_data.host , ftp_data.port);
            //一時的なエラーかチェック
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                //接続エラー処理
                Log.d("FTP", "接続エラー");
                // The connection opened, but the server's reply code is not a positive completion,
                // so nothing more is sent.
                return false;
            }
            //読み取りタイムアウト設定
            ftpClient.setSoTimeout(5000);
            //2.ログイン
            if (!ftpClient.login(ftp_data.userName, ftp_data.password)){
                //認証エラー処理
                Log.d("FTP", "認証エラー");
                return false;
            }
            //ファイルタイプ指定
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            //ローカルを指定モードへして FTP PASVコマンドを使う
            ftpClient.enterLocalPassiveMode();
            //3.サーバ内のディレクトリの存在確認
            boolean dir_exists = false;
            // Each listed name is compared with the configured path by exact string equality, so a
            // listed "upload" matches a path of "upload" but not "upload/".
            String[] serverNames = ftpClient.listNames();
            for (String serverName : serverNames) {
                if(serverName.equals(ftp_data.path))
                {
                    dir_exists = true;
                }
            }
            if(!dir_exists) {
                // Its result is not checked; if the directory still cannot be entered,
                // changeWorkingDirectory below returns false and ends the run.
                ftpClient.makeDirectory(ftp_data.path);
            }
            //PASVを呼び出す
            ftpClient.pasv();
            //4.作業ディレクトリ移動
            if (!ftpClient.changeWorkingDirectory(ftp_data.path)) {
                //ディレクトリ移動エラー処理
                Log.d("FTP", "ディレクトリ移動エラー");
                return false;
            }
            // A key never saved gives the name "NULL", and its File passes through the same
            // exists() check as any other name.
            final String  fileName_01 = shared_prefs.getString("FILE_NAME_01", "NULL");
            File local_file_01 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_01);
            final String  fileName_02 = shared_prefs.getString("FILE_NAME_02", "NULL");
            File local_file_02 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_02);
            final String  fileName_03 = shared_prefs.getString("FILE_NAME_03", "NULL");
            File local_file_03 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_03);
            final String  fileName_04 = shared_prefs.getString("FILE_NAME_04", "NULL");
            File local_file_04 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_04);
            //全削除
            final String[] str_server_list = ftpClient.listNames();
            // Every name listed in the working directory is deleted before uploading, and each
            // deleteFile result is ignored, so a name that cannot be removed does not stop the
            // run.
            for (String serverName : str_server_list) {
                ftpClient.deleteFile(serverName);
            }
            //5.サーバへファイル送信処理
            boolean stored = true;
            if(local_file_01.exists()) {
                // Each of the four files is sent only if it exists locally. A missing one is
                // skipped without failing the run; a refused one fails it.
                InputStream inputStream = new FileInputStream(local_file_01);//ローカルのファイルのストリームを開く
                ftpClient.deleteFile(fileName_01);//同名ファイルを削除
                stored &= ftpClient.storeFile(fileName_01, inputStream);
                inputStream.close();//ストリームを閉じる
            }
            //5-2.サーバへファイル送信処理
            if(local_file_02.exists()) {
                InputStream inputStream = new FileInputStream(local_file_02);//ローカルのファイルのストリームを開く
                ftpClient.deleteFile(fileName_02);//同名ファイルを削除
                stored &= ftpClient.storeFile(fileName_02, inputStream);

                inputStream.close();//ストリームを閉じる
            }
            //5-3.サーバへファイル送信処理
            if(local_file_03.exists()) {
                InputStream inputStream = new FileInputStream(local_file_03);//ローカルのファイルのストリームを開く
                ftpClient.deleteFile(fileName_03);//同名ファイルを削除
                stored &= ftpClient.storeFile(fileName_03, inputStream);

                inputStream.close();//ストリームを閉じる
            }
            //5-4.サーバへファイル送信処理
            if(local_file_04.exists()) {
                InputStream inputStream = new FileInputStream(local_file_04);//ローカルのファイルのストリームを開く
                ftpClient.deleteFile(fileName_04);//同名ファイルを削除
                stored &= ftpClient.storeFile(fileName_04, inputStream);

                inputStream.close();//ストリームを閉じる
                return stored;
            }
            return stored;
        } catch (IOException e) {
            // An IOException from any step is printed. Control then leaves the try, runs finally
            // and reaches return false below.
            e.printStackTrace();
        } finally {
            try {
                // This disconnect runs even when connect itself failed, and its own IOException is
                // only printed.
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;//送信失敗
    }
    //FTPクライアントクラス(送信用:Async)
    public class FtpAsync extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes fields written in the
         * background visible to onPostExecute on the UI thread.
         */
        String action = "";
        @Override
        protected Boolean doInBackground(String... strings)
        {
            boolean result = false;
            // "SEND" and "RECEIVE" do the transfer; any other action returns false and shows no
            // dialog.
            action = strings[0];
            switch(action)
            {
                case "SEND":
                    result = sendFtpData();
                    break;
                case "RECEIVE":
                    result = receiveFtpData();
                    break;
            }
            return result;
        }
        @Override
        public void onPostExecute(Boolean result) {
            // The dialog goes into alertDialog so onPause can cancel it. A screen left meanwhile
            // shows none.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The dialog is built with the activity held in context, so it belongs to this screen.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            switch (action) {
                case "SEND":
                    if (result) {
                        builder.setTitle("FTPファイル送信").
                                setMessage("送信に成功しました").setPositiveButton("OK", null);
                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        builder.setTitle("FTPファイル送信").
                                setMessage("送信に失敗しました").setPositiveButton("OK", null);
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                    break;

                case "RECEIVE":
                    if (result) {
                        builder.setTitle("FTPファイル受信").
                                setMessage("受信に成功しました").setPositiveButton("OK", null);
                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        builder.setTitle("FTPファイル受信").
                                setMessage("受信に失敗しました").setPositiveButton("OK", null);
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                    break;
            }
        }
    }
    //FTP送信ボタン
    View.OnClickListener onClickListener_ftp_send = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An AsyncTask instance can run only once, so every click creates a new one.
            new FtpAsync().execute("SEND");
        }
    };
    //FTP受信ボタン
    View.OnClickListener onClickListener_ftp_receive = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new FtpAsync per click, as for 送信.
            new FtpAsync().execute("RECEIVE");
        }
    };
    //FTP受信
    boolean receiveFtpData() {
        // Runs on the FtpAsync worker thread. It connects with the stored settings and stores each
        // existing local file under its own name, overwriting same-named server files. Nothing is
        // deleted first. A refused connection, a refused login, a path that cannot be entered, a
        // refused upload or an IOException shows its toast, if any, and makes this return false.
        SharedPreferences shared_prefs = getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);
        // As in sendFtpData, the settings are read fresh from the preferences at transfer time.
        FTP_DATA ftp_data = new FTP_DATA();
        ftp_data.host = shared_prefs.getString("FTP_HOST", "");
        ftp_data.port = shared_prefs.getInt("FTP_PORT", 0);
        ftp_data.userName = shared_prefs.getString("FTP_USER_NAME", "");
        ftp_data.password = shared_prefs.getString("FTP_PASSWORD", "");
        ftp_data.path = shared_prefs.getString("FTP_PATH", "");
        FTPClient ftpClient = new FTPClient();
        //タイムアウトの設定
        ftpClient.setDefaultTimeout(5000);
        try {
            //1.FTPサーバーに接続
            ftpClient.connect(ftp_data.host , ftp_data.port);
            //一時的なエラーかをチェック
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                // This runs on the worker thread, so its toasts go through the UI thread.
                runOnUiThread(() -> Toast.makeText(context, "接続できませんでした", Toast.LENGTH_SHORT).show());
                // The connection opened, but the reply code was not a positive completion; finally
                // still disconnects.
                return false;
            }
            ftpClient.setSoTimeout(5000);
            //2.ログイン
            if (!ftpClient.login(ftp_data.userName, ftp_data.password)) {
                runOnUiThread(() -> Toast.makeText(context, "認証エラー", Toast.LENGTH_SHORT).show());
                return false;
            }
            //ディレクトリの有無確認
            String[] serverNames = ftpClient.listNames();
            // Each listed name is compared with the path by exact string equality, as in
            // sendFtpData.
            boolean dir_check = false;
            for(String serverName : serverNames)
            {
                if(serverName.equals(ftp_data.path))
                {
                    dir_check = true;
                }
            }
            if(!dir_check)
            {
                // The result is ignored; a failure shows up below as the "remote path does not
                // exist" toast.
                ftpClient.makeDirectory(ftp_data.path);
            }
            //3.作業ディレクトリ移動
            if (!ftpClient.changeWorkingDirectory(ftp_data.path)) {
                runOnUiThread(() -> Toast.makeText(context, "リモートパスが存在しません", Toast.LENGTH_SHORT).show());
                return false;
            }
            //ファイル情報取得1
            String  fileName_01 = shared_prefs.getString("FILE_NAME_01", "NULL");
            File local_file_01 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_01);
            //ファイル情報取得2
            String  fileName_02 = shared_prefs.getString("FILE_NAME_02", "NULL");
            File local_file_02 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_02);
            //ファイル情報取得3
            String  fileName_03 = shared_prefs.getString("FILE_NAME_03", "NULL");
            File local_file_03 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_03);
            //ファイル情報取得4
            String  fileName_04 = shared_prefs.getString("FILE_NAME_04", "NULL");
            File local_file_04 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName_04);
            //5.サーバへファイル送信処理
            boolean stored = true;
            // The remote name is the local file's getName(), so a stored name such as "sub/a.csv"
            // is uploaded as "a.csv", while a plain name stays as it is.
            if(local_file_01.exists()) {
                InputStream inputStream = new FileInputStream(local_file_01);//ローカルのファイルのストリームを開く
                stored &= ftpClient.storeFile(local_file_01.getName(), inputStream);//1ファイルの送信処理を実行して同名ファイルがある場合上書きする
                inputStream.close();//ストリームを閉じる
            }
            //5-2.サーバへファイル送信処理
            if(local_file_02.exists()) {
                InputStream inputStream = new FileInputStream(local_file_02);//ローカルのファイルのストリームを開く
                stored &= ftpClient.storeFile(local_file_02.getName(), inputStream);//1ファイルの送信処理を実行して同名ファイルがある場合上書きする
                inputStream.close();//ストリームを閉じる
            }
            //5-3.サーバへファイル送信処理
            if(local_file_03.exists()) {
                InputStream inputStream = new FileInputStream(local_file_03);//ローカルのファイルのストリームを開く
                stored &= ftpClient.storeFile(local_file_03.getName(), inputStream);//1ファイルの送信処理を実行して同名ファイルがある場合上書きする
                inputStream.close();//ストリームを閉じる
            }
            //5-4.サーバへファイル送信処理
            if(local_file_04.exists()) {
                InputStream inputStream = new FileInputStream(local_file_04);//ローカルのファイルのストリームを開く
                stored &= ftpClient.storeFile(local_file_04.getName(), inputStream);//1ファイルの送信処理を実行して同名ファイルがある場合上書きする
                inputStream.close();//ストリームを閉じる
            }
            // True when every attempted store succeeded, and also when none of the four local
            // files exists.
            return stored;
        } catch (IOException e) {
            // An IOException shows no toast; the stack trace is printed and the method falls
            // through to return false.
            e.printStackTrace();
        } finally {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
