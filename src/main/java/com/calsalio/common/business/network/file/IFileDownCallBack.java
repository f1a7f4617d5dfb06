package com.calsalio.common.business.network.file;

public interface IFileDownCallBack {
     /**
      * total is the downloaded byte count at completion.
      */
     void onComplete(int total);
     void onProgress(int progress,int total);
     /**
      * Receives DownloadManager's reason code for the failure.
      */
     void onFailed(long reason);
}
