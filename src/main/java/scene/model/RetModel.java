/*
 * Holds a status code, a message and a payload of type T.
 */
package scene.model;

/**
 * 接口返回的外层结构
 */
public class RetModel<T> {
    private int code;
    private String msg;
    private T data;
}
