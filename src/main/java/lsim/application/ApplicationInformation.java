package lsim.application;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.library.api.LSimUtils;

/**
 * An element of the deployment: the id the launcher gave it, its address, its LSim instance id and
 * its instance number.
 */
public class ApplicationInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private InetSocketAddress address;
	private String internalId;
	private int instanceNumber;

	public ApplicationInformation(String id, InetSocketAddress address, String internalId, int instanceNumber) {
		this.id = id;
		this.address = address;
		this.internalId = internalId;
		// The coordinator numbers workers from 0 within their type.
		this.instanceNumber = instanceNumber;
	}

	public String getId() {
		return id;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public String getInternalId() {
		return internalId;
	}

	public int getInstanceNumber() {
		return instanceNumber;
	}

	/**
	 * @return true if name is this element's id or instance id
	 */
	public boolean isNamed(String name) {
		// A null name never matches, even when id or internalId is null.
		return name != null && (name.equals(id) || name.equals(internalId));
	}

	/**
	 * @return the instance id of the first application at address, or null when none is
	 */
	public static String findId(List<ApplicationInformation> apps, InetSocketAddress address) {
		for (ApplicationInformation app : apps) {
			// Compared by host name and port, not by resolved address; getHostName may do a
			// reverse lookup. The first match wins.
			if (app.getAddress().getHostName().equals(address.getHostName())
					&& app.getAddress().getPort() == address.getPort()) {
				return app.getInternalId();
			}
		}
		return null;
	}

	/**
	 * @return the addresses of the applications named id, or of the workers of type id
	 */
	public static List<InetSocketAddress> findAddresses(List<ApplicationInformation> apps, String id) {
		List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
		for (ApplicationInformation app : apps) {
			// Worker instance ids start with "W", so a type name such as "square" also matches
			// every worker of that type.
			if (app.isNamed(id) || (app.getInternalId() != null && app.getInternalId().startsWith("W")
					&& id.equals(LSimUtils.getTypeFromInstanceId(app.getInternalId())))) {
				addresses.add(app.getAddress());
			}
		}
		return addresses;
	}

	@Override
	public String toString() {
		return "ApplicationInformation [id=" + id + ", address=" + address + ", internalId=" + internalId
				+ ", instanceNumber=" + instanceNumber + "]";
	}
}
