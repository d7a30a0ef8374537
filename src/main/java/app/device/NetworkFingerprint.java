package app.device;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import app.fn.Box;
import app.pairs.Item;

// The device's network interfaces: each one's name, addresses and index.
final class NetworkFingerprint {

    private NetworkFingerprint() {}

    static Collection<Item> read() throws SocketException {
        List<Item> items = new ArrayList<>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces == null) {
            return items;
        }
        for (NetworkInterface networkInterface : Collections.list(interfaces)) {
            List<String> addresses = new ArrayList<>();
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                addresses.add(address.getHostAddress());
            }
            items.add(new Item(Box.ofNullable(networkInterface.getName()), addresses, networkInterface.getIndex()));
        }
        return items;
    }
}
