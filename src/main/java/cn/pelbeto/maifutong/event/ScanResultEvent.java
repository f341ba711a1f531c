package cn.pelbeto.maifutong.event;

/**
 * Posted by CaptureActivity with the text of the scanned code.
 */
public class ScanResultEvent {
    private final String result;

    public ScanResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
