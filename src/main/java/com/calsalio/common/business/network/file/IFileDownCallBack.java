package com.calsalio.common.business.network.file;

public interface IFileDownCallBack {
     /**
      * total is the downloaded byte count at completion.
      */
     void onComplete(int total);
     void onProgress(int progress,int total);
     /**
      * Receives the download id from FileDownManager's handler, not a reason code.
      */
     void onFailed(long reason);
}
