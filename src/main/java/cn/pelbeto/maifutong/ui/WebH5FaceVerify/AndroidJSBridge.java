package cn.pelbeto.maifutong.ui.WebH5FaceVerify;

/**
 * Object the H5 pages see as window.AndroidJSBridge; no page method is called through it yet.
 */
public class AndroidJSBridge {
}
