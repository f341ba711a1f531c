/*
 * Sends text and raw command bytes to a printer through an OutputStream that the caller sets, and
 * pads strings into fixed 48-byte columns. setOutputStream must be called before any print method,
 * since each one writes straight to that stream. Text is encoded as GBK and widths are measured in
 * GB2312 bytes, so a Chinese character takes two of the 48 bytes.
 */
package cn.pelbeto.maifutong.print;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class PrintUtil {

	/**
	 * These command arrays are written unchanged through selectCommand.
	 */
	public static final byte[] RESET = new byte[]{0x1B, 0x40};
	//复位打印机
	public static final byte[] ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};
	//左对齐
	public static final byte[] ALIGN_CENTER = new byte[]{0x1B, 0x61, 0x01};
	//居中对齐
	public static final byte[] BOLD = new byte[]{0x1B, 0x45, 0x01};
	//加粗
	public static final byte[] BOLD_CANCEL = new byte[]{0x1B, 0x45, 0x00};
	public static final byte[] NORMAL = new byte[]{0x1D, 0x21, 0x00};
	//0倍大小
	public static final byte[] LINE_SPACING = new byte[]{0x1B, 0x33, 0x50};
	/**
	 * Width of a printed line in bytes, used by the padding methods.
	 */
	public static final int LINE_BYTE_SIZE = 48;
	private OutputStream outputStream;

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/**
	 * IOExceptions are caught and only printed, so the caller is not told about a failed write.
	 * Each successful call ends with a newline.
	 */
	public void printText(String text) {
		try {
			//使用gbk编码
			byte[] bytes = text.getBytes("gbk");
			outputStream.write(bytes, 0, bytes.length);
			outputStream.flush();
			printLine();//换行
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void printLine() throws IOException {
		byte text[] = "\n".getBytes("gbk");
		outputStream.write(text, 0, text.length);
		outputStream.flush();
	}

	public void selectCommand(byte[] command) {
		try {
			outputStream.write(command);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spaces fill the line to exactly LINE_BYTE_SIZE; for example "Total" (5 bytes) and "12.00" (5
	 * bytes) get 38 spaces. If the two texts together exceed 48 bytes, no spaces are added and the
	 * result is longer than a line.
	 */
	public String printTwoData(String leftText, String rightText) {
		StringBuilder sb = new StringBuilder();
		sb.append(leftText);
		int leftTextLength = getBytesLength(leftText);
		int rightTextLength = getBytesLength(rightText);
		// 计算两侧文字中间的空格
		int marginBetweenLeftAndRight = LINE_BYTE_SIZE - leftTextLength -
				rightTextLength;

		for (int i = 0; i < marginBetweenLeftAndRight; i++) {
			sb.append(" ");
		}
		sb.append(rightText);
		return sb.toString();
	}

	public String printThreeData(String leftText, String middleText,
								 String rightText) {
		StringBuilder sb = new StringBuilder();
		sb.append(leftText);
		// 计算左侧文字和中间文字的空格长度
		int leftTextLength = getBytesLength(leftText);
		int rightTextLength = getBytesLength(rightText);
		int middleTextLength = getBytesLength(middleText);
		// The leftover space is halved and used on both sides of the middle text. For example, 10,
		// 6 and 7 bytes leave 25, giving 12 spaces on each side and a 47-byte line, because the
		// odd byte is dropped.
		int marginBetweenLeftAndMiddle = (LINE_BYTE_SIZE - leftTextLength -
				rightTextLength - middleTextLength) / 2;
		for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
			sb.append(" ");
		}
		sb.append(middleText);
		for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
			sb.append(" ");
		}
		sb.append(rightText);
		return sb.toString();
	}

	/**
	 * Counts bytes under GB2312, so "ab" counts 2 and two Chinese characters count 4.
	 */
	public static int getBytesLength(String msg) {
		return msg.getBytes(Charset.forName("GB2312")).length;
	}
}
