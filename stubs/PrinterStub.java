// Stand-in for a network (raw port 9100) receipt printer, not a real printer: it prints each job to stdout.
// Run: java stubs/PrinterStub.java [port] [bind-address]   (defaults: 9100 127.0.0.1)

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStub {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(address))) {
			System.out.println("printer stub listening on " + address + ":" + port);
			// Each connection is read until the sender closes it and is written to stdout as one
			// numbered job instead of being printed.
			for (int job = 1;; job++) {
				try (Socket client = server.accept()) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					InputStream in = client.getInputStream();
					in.transferTo(bytes);
					byte[] data = bytes.toByteArray();
					System.out.println("--- job " + job + " from " + client.getInetAddress().getHostAddress()
							+ " (" + data.length + " bytes) ---");
					System.out.println(show(data));
					System.out.flush();
				}
			}
		}
	}

	/** Text as UTF-8; ESC/GS commands and other control bytes as hex, e.g. the cut <1D 56 42 03>. */
	static String show(byte[] data) {
		StringBuilder out = new StringBuilder();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			int c = data[i] & 0xFF;
			if (c == '\n' || c == '\t' || c >= 0x20 && c != 0x7F) {
				text.write(c);
				continue;
			}
			if (c == '\r') {
				continue;
			}
			out.append(text.toString(java.nio.charset.StandardCharsets.UTF_8));
			text.reset();
			int end = i + 1;
			if ((c == 0x1B || c == 0x1D) && end < data.length) {
				int cmd = data[end++];
				boolean cut = c == 0x1D && cmd == 'V';
				end += cmd == '@' ? 0 : cut && end < data.length && data[end] >= 65 ? 2 : 1;
			}
			end = Math.min(end, data.length);
			StringBuilder hex = new StringBuilder();
			for (int j = i; j < end; j++) {
				hex.append(j > i ? " " : "").append(String.format("%02X", data[j]));
			}
			out.append('<').append(hex).append('>');
			i = end - 1;
		}
		return out.append(text.toString(java.nio.charset.StandardCharsets.UTF_8)).toString();
	}
}
