// Stands in for the xtom.frame library (XtomNetTaskExecuteListener): what XtomNetWorker reports, on the UI thread.
package xtom.frame.net;

public interface XtomNetTaskExecuteListener {
	/** Before the request is sent. */
	void onTaskPreExecute(XtomNetWorker netWorker, XtomNetTask netTask);

	/** After the request ended, whatever the outcome; always before onTaskSuccess/onTaskFailed. */
	void onTaskPostExecute(XtomNetWorker netWorker, XtomNetTask netTask);

	/** The reply was parsed; result is what XtomNetTask.parse returned. */
	void onTaskSuccess(XtomNetWorker netWorker, XtomNetTask netTask, Object result);

	/** failedType is XtomNetWorker.FAILED_HTTP or XtomNetWorker.FAILED_DATAPARSE. */
	void onTaskFailed(XtomNetWorker netWorker, XtomNetTask netTask, int failedType);
}
