/*
 * Abstract AsyncTask base that turns a task's outcome into an android.os.Message. reportSuccess
 * and reportError set its what to getSuccessResult or getFailResult and its obj to getResultObject
 * or getErrorObject, and attach the data bundle when one is set. They then pass the message to
 * sendToServiceCurrentClient or, when given a Messenger, to sendToServiceCallback. Subclasses
 * supply doInBackground and onPostExecute and may override the code, object and send hooks, whose
 * defaults here return 0 or null or do nothing.
 */
package bribero.bst.com.bribero.tasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.Semaphore;

public abstract class XMPPAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{

	protected Messenger callbackMessenger;
	/**
	 * A fair semaphore that starts with no permits, so an acquire blocks until some release is
	 * made.
	 */
	protected Semaphore  awaitResult = new Semaphore(0, true);
	protected Bundle data = null;

	public XMPPAsyncTask()
	{

	}

	public XMPPAsyncTask(final Messenger callbackMessenger)
	{
		this.callbackMessenger = callbackMessenger;
	}

	@Override
	protected abstract Result doInBackground(Params... params);

	@Override
	protected abstract void onPostExecute(Result result);


	protected int getSuccessResult()
	{
		return 0;
	}

	protected int getFailResult()
	{
		return 0;
	}

	protected Object getResultObject()
	{
		return null;
	}

	protected Object getErrorObject()
	{
		return null;
	}


	protected void reportSuccess()
	{
		Message ack = Message.obtain(null, getSuccessResult(), getResultObject());

		if (data != null) { ack.setData(data); }

		sendToServiceCurrentClient(ack);

	}

	protected void reportError()
	{
		Message ack = Message.obtain(null, getFailResult(), getErrorObject());

		if (data != null) { ack.setData(data); }

		sendToServiceCurrentClient(ack);
	}

	protected void reportSuccess(Messenger callbackMessenger)
	{
		Message ack = Message.obtain(null, getSuccessResult(), getResultObject());

		if (data != null) { ack.setData(data); }

		sendToServiceCallback(ack, callbackMessenger);
	}

	protected void reportError(Messenger callbackMessenger)
	{
		Message ack = Message.obtain(null, getFailResult(), getErrorObject());

		if (data != null) { ack.setData(data); }

		sendToServiceCallback(ack, callbackMessenger);
	}

	protected static Messenger getServiceMessenger() {
		return null;
	}

	/**
	 * The body is empty, so the no-argument reportSuccess and reportError deliver nothing unless a
	 * subclass overrides this method.
	 */
	protected void sendToServiceCurrentClient(Message msg)
	{

	}

	protected void sendToServiceCallback(Message msg, Messenger msger)
	{

	}

	protected void handleMessageAtService(Message msg)
	{

	}

	protected void callComplete()
	{

	}

}
