package ec.mrjtoolslite.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

/**
 * Uploads a file as the multipart part "file".
 */
public class UpDataFile {
    public void uploadFile(String host, String path, File file, StringCallback callback) {
        OkGo.post(host + path).tag(file.getPath()).isMultipart(true).params("file", file).execute(callback);
    }
}
