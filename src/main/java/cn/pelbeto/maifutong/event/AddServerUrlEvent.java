/*
 * An empty event type with no fields; only its type carries meaning.
 */
package cn.pelbeto.maifutong.event;

public class AddServerUrlEvent {
    public AddServerUrlEvent() {
    }
}
