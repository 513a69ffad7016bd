// Stand-in for the maker's library eaglecs.lib: a request to the content server and its reply data.
package eaglecs.lib.common;

public class WebserviceMess {
    private int messId;
    private Object data;

    public int getMessId() {
        return messId;
    }

    public void setMessId(int messId) {
        this.messId = messId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
