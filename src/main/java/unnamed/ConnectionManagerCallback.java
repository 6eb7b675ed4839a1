package unnamed;

public interface ConnectionManagerCallback {

    public void onConnnectionManagerTaskComplete(String result, int requestId);
}
