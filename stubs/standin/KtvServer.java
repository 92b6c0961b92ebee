package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

/**
 * Stand-in for the KTV server and the rooms' set-top boxes, for this machine only. It announces
 * itself on UDP 5150, answers the TCP requests on 3233 and 8899 from the demo catalogue, serves the
 * two photo bundles over HTTP with byte ranges, and plays each room's set-top box on UDP 2008 at
 * the room's address. Settings come from a properties file (stubs/ktvserver.properties), each of
 * which a system property of the same name overrides.
 *
 * Run: java -cp target/classes:$(cat target/classpath.txt) standin.KtvServer [settings file]
 */
public class KtvServer {
	static final Charset GBK = Charset.forName("GBK");

	final Properties settings = new Properties();
	final InetAddress address;
	final List<Map<String, Object>> songs = new ArrayList<>();
	final List<Map<String, Object>> artists = new ArrayList<>();
	final List<Map<String, Object>> albums = new ArrayList<>();
	final List<Map<String, Object>> albumSongs = new ArrayList<>();
	final List<Map<String, Object>> themes = new ArrayList<>();
	final List<Stb> rooms = new ArrayList<>();
	final List<AutoCloseable> open = new ArrayList<>();
	volatile boolean running = true;

	public static void main(String[] args) throws Exception {
		KtvServer server = new KtvServer(args.length > 0 ? args[0] : "stubs/ktvserver.properties");
		server.start();
		System.out.println("KTV stand-in on " + server.address.getHostAddress() + " with " + server.songs.size() + " songs");
	}

	KtvServer(String settingsFile) throws Exception {
		try (InputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
		settings.putAll(System.getProperties());
		address = InetAddress.getByName(setting("address"));
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + setting("catalogue"))) {
			load(db, "SELECT * FROM demo_media", songs);
			load(db, "SELECT * FROM demo_artist", artists);
			load(db, "SELECT * FROM demo_album", albums);
			load(db, "SELECT * FROM demo_album_media", albumSongs);
			load(db, "SELECT * FROM demo_theme", themes);
		}
		for (String room : setting("rooms").split(";")) {
			String[] r = room.split("\\|");
			rooms.add(new Stb(r[0], r[1], r[2], java.util.Arrays.asList(setting("boxes.off").split(",")).contains(r[2])));
		}
	}

	String setting(String name) {
		return settings.getProperty(name).trim();
	}

	boolean flag(String name) {
		return Boolean.parseBoolean(setting(name));
	}

	static void load(Connection db, String sql, List<Map<String, Object>> into) throws Exception {
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
				}
				into.add(row);
			}
		}
	}

	void start() throws Exception {
		for (int port : new int[] { 3233, 8899 }) {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(address, port));
			open.add(server);
			thread(() -> {
				while (running) {
					try (Socket s = server.accept()) {
						s.setSoTimeout(3000);
						s.getOutputStream().write(answer(readCommand(s.getInputStream())));
					} catch (IOException e) {
						if (!running) {
							return;
						}
					}
				}
			});
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(address, Integer.parseInt(setting("http.port"))), 0);
		http.createContext("/ActorImage3D/ActorImage_KKPhone.img", x -> serveFile(x, new File(setting("actor.bundle"))));
		http.createContext("/AlbumImage/AlbumImage_small.img", x -> serveFile(x, new File(setting("album.bundle"))));
		http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(10));
		http.start();
		open.add(() -> http.stop(0));
		for (Stb stb : rooms) {
			stb.start();
		}
		DatagramSocket announcer = new DatagramSocket(new InetSocketAddress(address, 0));
		open.add(announcer);
		InetSocketAddress phone = new InetSocketAddress(setting("phone"), 5150);
		thread(() -> {
			while (running) {
				try {
					for (int type = 0; type < 2; type++) {
						byte[] p = new byte[16];
						p[0] = (byte) type;
						p[4] = 1;
						p[8] = (byte) (p[0] + p[1] + p[2] + p[3]);
						p[9] = (byte) (p[4] + p[5] + p[6] + p[7]);
						announcer.send(new DatagramPacket(p, p.length, phone));
					}
					Thread.sleep(500);
				} catch (Exception e) {
					if (!running) {
						return;
					}
				}
			}
		});
	}

	public void stop() throws Exception {
		running = false;
		for (AutoCloseable c : open) {
			c.close();
		}
	}

	static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static String readCommand(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			b.write(c);
			String s = b.toString(GBK);
			if (s.endsWith("\r\n\r\n")) {
				return s.trim();
			}
		}
		return b.toString(GBK).trim();
	}

	/** The value after "name:" up to the next space; the word of a search runs to the end. */
	static String param(String command, String name) {
		// the whole name: Length is not the end of MediaLength
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<!\\w)" + name + ":").matcher(command);
		if (!m.find()) {
			return "";
		}
		String rest = command.substring(m.end());
		int end = rest.indexOf(' ');
		String value = name.equals("SearchWord") || end < 0 ? rest : rest.substring(0, end);
		return "NULL".equals(value) ? "" : value;
	}

	static int num(String command, String name) {
		String v = param(command, name);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	static int i(Map<String, Object> row, String column) {
		return ((Number) row.get(column)).intValue();
	}

	static String s(Map<String, Object> row, String column) {
		Object v = row.get(column);
		return v == null ? "" : v.toString();
	}

	/** The reply to one request: its header, count and records, as the client reads them. */
	byte[] answer(String cmd) {
		Reply r = new Reply();
		String verb = cmd.split(" ")[0];
		switch (verb) {
		case "GET":
			r.count(rooms.size());
			for (Stb room : rooms) {
				r.num(room.id).text(room.roomNo, 11).text(room.name, 65).text(room.code, 16);
			}
			break;
		case "GetAllRoomInfo":
			r.count(rooms.size());
			for (Stb room : rooms) {
				r.text(room.roomNo, 64).text(room.name, 64).text("", 256).num(8).text("", 256).text(room.code, 16)
						.text("", 6).text("", 64);
			}
			break;
		case "Checking_Staff":
			r.count(param(cmd, "SerialNo").equals(setting("staff.serial")) && param(cmd, "StaffPassword").equals(setting("staff.password")) ? 1 : 0);
			break;
		case "GetRoomNeedShowEffects":
			r.count(flag("logon") ? 1 : 0);
			break;
		case "Get_DiscoShouldPassWord":
			r.count(flag("disco.password") ? 1 : 0);
			break;
		case "GetRoomNeedShowDaoChang":
			r.count(flag("guide.vocal") ? 1 : 0);
			break;
		case "GetStandby_Medias": {
			List<Map<String, Object>> queued = new ArrayList<>();
			for (Stb room : rooms) {
				if (room.code.equals(param(cmd, "STB_IP"))) {
					for (int id : room.queue()) {
						queued.addAll(select(songs, m -> i(m, "media_id") == id));
					}
				}
			}
			r.all(queued, r::song76);
			break;
		}
		case "Lookup_MediaByID": {
			List<Map<String, Object>> found = select(songs, m -> i(m, "media_id") == num(cmd, "Media_ID"));
			r.all(found, r::song76);
			break;
		}
		case "New3DSearchSongs_Android":
			r.page(songFilter(cmd, param(cmd, "Media_SS")), num(cmd, "Media_Begin"), num(cmd, "Media_Num"), r::song92);
			break;
		case "Lookup_CanSelectLetter_WINPHONE": {
			String prefix = param(cmd, "Sound_Sequence");
			// the same filters as the song search, whose names differ here: TypeID is the media type, nHot the rating
			r.count(1).num(letters(select(songs, songFilter(cmd.replace("TypeID:", "MediaTypeID:").replace("nHot:", "Type_ID:"), prefix)),
					"media_initials", prefix.length()));
			break;
		}
		case "NEW3DSequence_Media": {
			int lang = num(cmd, "LanguageID");
			int days = num(cmd, "DayNum");
			List<Map<String, Object>> list = select(songs, m -> lang != 0 ? i(m, "media_lang") == lang && i(m, "media_rating") == 5
					: num(cmd, "IsNewSong") == 1 ? i(m, "is_newsong") == 1 : i(m, "media_rating") > (days == 7 ? 2 : 1));
			r.all(list, r::song92);
			break;
		}
		case "New3D_Get_SongsWithAlbum": {
			List<Map<String, Object>> list = select(albumSongs, m -> i(m, "album_id") == num(cmd, "AlbumID"));
			r.all(list, r::song92);
			break;
		}
		case "Lookup_Actors_Android":
			r.page(m -> i(m, "artist_type") == num(cmd, "ActorType_ID") && s(m, "artist_initials").startsWith(param(cmd, "Actor_SS")),
					num(cmd, "Actor_Begin"), num(cmd, "Actor_Num"), m -> r.num(i(m, "artist_id")).num(i(m, "artist_type"))
							.text(s(m, "artist_name"), 28).text(s(m, "image_name"), 108),
					artists);
			break;
		case "New3DGet_AlbumBySoundSequence_Android": {
			String prefix = param(cmd, "Sound_Sequence");
			List<Map<String, Object>> match = select(albums, m -> s(m, "artist_initials").startsWith(prefix));
			List<Map<String, Object>> page = slice(match, num(cmd, "Media_Begin"), num(cmd, "Media_Num"));
			r.num(match.size());
			if (!match.isEmpty()) {
				r.num(page.size());
				if (!page.isEmpty()) {
					r.num(letters(match, "artist_initials", prefix.length()));
				}
				for (Map<String, Object> m : page) {
					r.num(i(m, "artist_id")).num(i(m, "album_id")).text(s(m, "album_name"), 128).text(s(m, "album_serial_no_"), 32)
							.text(s(m, "artist_name"), 16).text(s(m, "artist_initials"), 16);
				}
			}
			break;
		}
		case "LookUp_MediaTypesFor3D":
			r.all(themes, m -> r.num(i(m, "theme_id")).text(s(m, "theme_name"), 28));
			break;
		case "SearchRecordForJava": {
			String word = param(cmd, "SearchWord").toLowerCase(Locale.ROOT);
			List<Map<String, Object>> found = select(songs, m -> !word.isEmpty() && (s(m, "media_name") + " " + s(m, "artist_name0"))
					.toLowerCase(Locale.ROOT).contains(word));
			r.all(found, m -> r.song92(m).text("", 128));
			break;
		}
		case "GetHintFromJava": {
			String word = param(cmd, "SearchWord").toLowerCase(Locale.ROOT);
			List<String> hints = new ArrayList<>();
			for (Map<String, Object> m : songs) {
				for (String h : new String[] { s(m, "media_name"), s(m, "artist_name0") }) {
					if (!word.isEmpty() && h.toLowerCase(Locale.ROOT).startsWith(word) && !hints.contains(h)) {
						hints.add(h);
					}
				}
			}
			r.all(hints, h -> r.text(h, 128));
			break;
		}
		default:
			if (cmd.startsWith("__I")) {
				File f = new File(setting(cmd.contains("Actor") ? "actor.bundle" : "album.bundle"));
				byte[] info = new Date(f.lastModified()).toString().getBytes(GBK);
				r.count(4 + info.length).num((int) f.length()).raw(info);
			} else {
				r.count(0);
			}
		}
		return r.bytes();
	}

	static List<Map<String, Object>> select(List<Map<String, Object>> rows, Predicate<Map<String, Object>> keep) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (keep.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	static List<Map<String, Object>> slice(List<Map<String, Object>> rows, int begin, int num) {
		return rows.subList(Math.min(begin, rows.size()), Math.min(begin + num, rows.size()));
	}

	/** The song search's filters; 0 or NULL leaves a filter out, title length 9 means 9 or more. */
	static Predicate<Map<String, Object>> songFilter(String cmd, String initials) {
		int actor = num(cmd, "ActorID"), type = num(cmd, "MediaTypeID"), lang = num(cmd, "LanguageID");
		int length = num(cmd, "Length"), rating = num(cmd, "Type_ID");
		boolean newSong = num(cmd, "IsNewSong") == 1;
		return m -> s(m, "media_initials").startsWith(initials) && (actor == 0 || i(m, "artist_id") == actor)
				&& (type == 0 || i(m, "media_type") == type) && (lang == 0 || i(m, "media_lang") == lang)
				&& (length == 0 || (length == 9 ? i(m, "title_len") >= 9 : i(m, "title_len") == length))
				&& (rating == 0 || i(m, "media_rating") == rating - 1) && (!newSong || i(m, "is_newsong") == 1);
	}

	/** Bit i set when some row's initials have letter A+i at the given position. */
	static int letters(List<Map<String, Object>> rows, String column, int position) {
		int mask = 0;
		for (Map<String, Object> row : rows) {
			String initials = s(row, column);
			if (initials.length() > position && initials.charAt(position) >= 'A' && initials.charAt(position) <= 'Z') {
				mask |= 1 << (initials.charAt(position) - 'A');
			}
		}
		return mask;
	}

	void serveFile(HttpExchange x, File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String range = x.getRequestHeaders().getFirst("Range");
		int from = 0, to = data.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-");
			from = Integer.parseInt(r[0]);
			to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), data.length - 1) : data.length - 1;
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		x.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
		try (OutputStream out = x.getResponseBody()) {
			out.write(data, from, to - from + 1);
		}
	}

	/** A reply in the client's byte order, strings fixed-width GBK, zero-padded. */
	class Reply {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Reply num(int v) {
			return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
		}

		Reply count(int v) {
			return num(v);
		}

		/** The count of the rows, then a record of each. */
		<T> void all(List<T> rows, java.util.function.Consumer<T> record) {
			num(rows.size());
			rows.forEach(record);
		}

		Reply raw(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		Reply text(String v, int width) {
			byte[] field = new byte[width];
			byte[] b = v.getBytes(GBK);
			System.arraycopy(b, 0, field, 0, Math.min(b.length, width));
			return raw(field);
		}

		Reply song92(Map<String, Object> m) {
			byte[] mid = new byte[2];
			mid[0] = (byte) i(m, "media_type");
			mid[1] = (byte) i(m, "media_group");
			num(i(m, "media_id")).raw(new byte[10]).raw(mid).text(s(m, "media_name"), 32).raw(new byte[2]);
			return raw(new byte[] { (byte) i(m, "media_rating"), (byte) i(m, "media_lang") }).raw(new byte[4])
					.text(s(m, "artist_name0"), 16).text(s(m, "artist_name1"), 16).num(i(m, "artist_id"));
		}

		Reply song76(Map<String, Object> m) {
			return num(i(m, "media_id")).raw(new byte[] { (byte) i(m, "media_type"), (byte) i(m, "media_group") })
					.text(s(m, "media_name"), 38).text(s(m, "artist_name0"), 16).text(s(m, "artist_name1"), 16);
		}

		/** A paged reply with a header: the total matches, then this page's count and records. */
		void page(Predicate<Map<String, Object>> keep, int begin, int num, java.util.function.Consumer<Map<String, Object>> record) {
			page(keep, begin, num, record, songs);
		}

		void page(Predicate<Map<String, Object>> keep, int begin, int num, java.util.function.Consumer<Map<String, Object>> record,
				List<Map<String, Object>> rows) {
			List<Map<String, Object>> match = select(rows, keep);
			List<Map<String, Object>> page = slice(match, begin, num);
			num(match.size());
			if (!match.isEmpty()) {
				num(page.size());
				page.forEach(record);
			}
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}

	/** One room's set-top box: its queue and player state, changed by the phone's commands. */
	class Stb {
		final int id;
		final String roomNo, name, code;
		final List<Integer> ids = new ArrayList<>();
		int volume = 30, mic = 30, key, channel, playState, progress;
		boolean muted;
		/** A box that is off holds its address but answers nothing. */
		final boolean off;
		DatagramSocket socket;
		InetAddress phone;

		Stb(String roomNo, String name, String code, boolean off) {
			this.off = off;
			this.id = Integer.parseInt(roomNo);
			this.roomNo = roomNo;
			this.name = name;
			this.code = code;
		}

		synchronized List<Integer> queue() {
			return new ArrayList<>(ids);
		}

		void start() throws IOException {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(code, 2008));
			open.add(socket);
			thread(() -> {
				byte[] buf = new byte[2048];
				while (running) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						socket.receive(p);
						if (off) {
							continue;
						}
						phone = p.getAddress();
						apply(new String(p.getData(), 0, p.getLength(), GBK));
					} catch (Exception e) {
						if (!running) {
							return;
						}
					}
				}
			});
			thread(() -> {
				while (running) {
					try {
						Thread.sleep(Long.parseLong(setting("progress.step.ms")));
						tick();
					} catch (Exception e) {
						return;
					}
				}
			});
		}

		synchronized void tick() throws IOException {
			if (phone != null && !ids.isEmpty() && playState == 0) {
				progress += 10;
				if (progress >= 100) {
					ids.remove(0);
					progress = 0;
					send("01", ids);
				}
				send("19", List.of(progress));
			}
		}

		synchronized void apply(String command) throws IOException {
			int code = Integer.parseInt(command.substring(0, 2).trim());
			switch (code) {
			case 0:
				int song = num(command.replace("\r\n", " "), "nInSongID");
				if (command.contains("sSort:yes") && !ids.isEmpty()) {
					ids.add(1, song);
				} else {
					ids.add(song);
				}
				break;
			case 3:
				int from = num(command, "nIndex"), to = num(command, "nNewIndex");
				if (from > 0 && from < ids.size() && to > 0 && to < ids.size()) {
					ids.add(to, ids.remove(from));
				}
				break;
			case 4:
				int index = num(command, "nIndex");
				if (index > 0 && index < ids.size()) {
					ids.remove(index);
				}
				break;
			case 5:
				if (!ids.isEmpty()) {
					ids.remove(0);
				}
				progress = 0;
				muted = false;
				break;
			case 6:
				progress = 0;
				muted = false;
				break;
			case 7:
				playState = 1 - playState;
				muted = false;
				break;
			case 9:
				channel = channel == 0 ? 1 : flag("guide.vocal") && channel == 1 ? 3 : 0;
				break;
			case 13:
				volume = Math.max(0, Math.min(90, volume + (num(command, "ModfiyType") == 1 ? 3 : -3)));
				break;
			case 15:
				key = Math.max(-5, Math.min(5, key + num(command, "ToneType")));
				break;
			case 19:
				mic = Math.max(0, Math.min(90, mic + (num(command, "ModfiyType") == 1 ? 3 : -3)));
				break;
			case 22:
				// the scenes (3 to 6) pause the song and hold the volume until play goes on
				if (num(command, "HunYinType") >= 3) {
					muted = true;
					playState = 1;
				}
				break;
			default:
				break;
			}
			send("01", ids);
			send("07", List.of(volume));
			send("09", List.of(mic));
			send("11", List.of(muted ? 1 : 0));
			send("13", List.of(key));
			send("15", List.of(channel));
			send("19", List.of(progress));
			send("21", List.of(playState));
		}

		void send(String code, List<Integer> params) throws IOException {
			StringBuilder line = new StringBuilder("STBCMD:" + code + ":");
			for (int k = 0; k < params.size(); k++) {
				line.append(k == 0 ? "" : ";").append(params.get(k));
			}
			byte[] b = line.toString().getBytes(GBK);
			socket.send(new DatagramPacket(b, b.length, phone, 2008));
		}
	}
}
