/*
 * Sends a file header to a connection registered in connectionParams and records, in that
 * connection's parameter map, the file name and an open channel to the file for later reads. The
 * constructor points the shared StorageConfig at the outer store directory with the default
 * option, and getInstance creates the single instance on first use. sendFile targets whichever
 * connection comes first in the map.
 */
package app.filetransfer;

import androidx.annotation.NonNull;

import com.velnero.cloud.basevideo.tools.storage.StoreDir;
import com.velnero.cloud.basevideo.tools.system.SystemUtils;

import app.connection.Connection;
import app.logging.Loggers;
import app.storage.StorageConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 向APP请求发送文件
 */
public class FileSender {

    public static volatile FileSender instance;
    public ConcurrentHashMap<Connection, Map<String, Object>> connectionParams;
    public StoreDir storeDir = StoreDir.OUTER;
    public StorageConfig storageConfig;

    public FileSender() {
        connectionParams = new ConcurrentHashMap<>();

        storageConfig = StorageConfig.getInstance();
        storageConfig.setStoreDir(storeDir);
        storageConfig.setOption(StorageConfig.DEFAULT_OPTION);
    }

    public static FileSender getInstance() {
        if (instance == null) {
            synchronized (FileSender.class) {
                if (instance == null) {
                    instance = new FileSender();
                }
            }
        }
        return instance;
    }

    public final Connection getFirstConnection() {
        // Returns any one key, since ConcurrentHashMap iteration order is not defined; null when
        // no connection is registered.
        if (connectionParams.size() > 0) {
            for (Connection connection : connectionParams.keySet()) {
                return connection;
            }
        }
        return null;
    }

    public void sendFile(@NonNull String filePath, @NonNull String reqData) {
        sendFileTo(getFirstConnection(), filePath, reqData);
    }

    public void sendFileTo(@NonNull Connection connection, @NonNull String filePath, String reqData) {

        Loggers.wsLogger.info("abc filePath:%s,mConns.size = %d", filePath, connectionParams.size());
        // Stops without sending when the path is empty, has no '/', or no connection is registered
        // at all.
        if (SystemUtils.stringUtil.isEmpty(filePath)
                || !filePath.contains("/")
                || connectionParams.size() <= 0) {
            return;
        }

        // The name is the text after the last '/', so "/data/a.txt" gives "a.txt".
        String _fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        try {
            FileChannel channel = new FileInputStream(filePath).getChannel();
            Packet packet = Packet.buildFileHeader(_fileName, reqData);//name
            Map<String, Object> paramMap = connectionParams.get(connection);
            if (paramMap != null) {
                paramMap.put("param_file_name", _fileName);
                paramMap.put("param_file_Channel", channel);
            } else {
                channel.close();
            }
            // array() returns the whole backing array, including the one extra byte
            // buildFileHeader allocates past its content.
            byte[] array = packet.getBuffer().array();
            connection.sendBytes(array);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
