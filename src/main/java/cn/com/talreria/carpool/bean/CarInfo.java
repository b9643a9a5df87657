package cn.com.talreria.carpool.bean;

/**
 * Car Info
 * 
 */
public final class CarInfo extends NamedEntity {
	/**
	 * Brand of current car.
	 */
	private String brand;
	/**
	 * Plate number of current car.
	 */
	private String plateNumber;
	/**
	 * Color of current car.
	 */
	private String color;
	/**
	 * Model of current car.
	 */
	private String model;
	/**
	 * Seat count of current car.
	 */
	private int seatCount;

	/**
	 * The text fields start empty rather than null, and seatCount starts at 0.
	 */
	public CarInfo() {
		brand = "";
		plateNumber = "";
		color = "";
		model = "";
	}

	public final String getBrand() {
		return brand;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final String getPlateNumber() {
		return plateNumber;
	}

	public final void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public final String getColor() {
		return color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final String getModel() {
		return model;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final int getSeatCount() {
		return seatCount;
	}

	/**
	 * No range check is done, so zero or negative seat counts are stored as given.
	 */
	public final void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
	}
}
