// Stand-in, host game SDK: a payment's parameters.
package cc.ak.sdk.bean;

public class AkPayParam {

	private int price;
	private String orderID, extension;

	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getExtension() { return extension; }
	public void setExtension(String extension) { this.extension = extension; }
}
