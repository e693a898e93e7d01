// Stand-in for the PayBox app's backend server, which cannot be had. It serves the app's services
// (https://<host>:30609/paybox/svc/<leaf>/) and the customer-centre upload
// (/service/ObxCsc.nos?cmd=UploadSave) over HTTPS, keeps subscriber state (optionally in a state
// file) and computes every reply from the request, that state and the catalogues of a data file.
// Card payment and bank transfer are billing: plain stand-ins that check the form and apply it.
package paybox.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PayBoxServer {

	/** One customer-centre inquiry as uploaded: the text fields, and the picked image if any. */
	public static class Inquiry {
		public final Map<String, String> fields = new HashMap<>();
		public String fileName;
		public byte[] file;
	}

	private static final List<String> BANKS = Arrays.asList("81", "11", "20", "03", "04", "71", "88");
	/** rechargeP refusals by the state of the PPS line (data file pps.<telnum>); "open" takes recharges. */
	private static final Map<String, String> PPS_REFUSALS = Map.of("none", "E080", "data", "E081", "nocard", "E082",
			"expired", "E0T1", "stopped", "E0T2", "ktpw", "E0TK", "lglang", "E0TL");
	private static final String MOBILE = "01[016789][0-9]{7,8}";

	private final Properties data = new Properties();	// catalogues, read only
	private final Properties st = new Properties();		// subscribers: "<telnum>.<field>", ids: "id.<email>.<field>"
	private final File stateFile;
	private final List<Inquiry> inquiries = new ArrayList<>();
	private final List<String> coupons = new ArrayList<>();
	private HttpsServer server;
	private ExecutorService pool;

	private PayBoxServer(File dataFile, File stateFile) throws Exception {
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data.load(r);
		}
		this.stateFile = stateFile;
		if (stateFile != null && stateFile.isFile()) {
			try (InputStreamReader r = new InputStreamReader(new FileInputStream(stateFile), StandardCharsets.UTF_8)) {
				st.load(r);
			}
		}
	}

	public static PayBoxServer start(int port, File dataFile, File keyStore, char[] storePass) throws Exception {
		return start(port, dataFile, keyStore, storePass, null);
	}

	public static PayBoxServer start(int port, File dataFile, File keyStore, char[] storePass, File stateFile) throws Exception {
		PayBoxServer s = new PayBoxServer(dataFile, stateFile);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			ks.load(in, storePass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.server.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool();
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The customer-centre inquiries received so far. */
	public synchronized List<Inquiry> inquiries() {
		return new ArrayList<>(inquiries);
	}

	/** What the server holds for a subscriber, e.g. state(telnum, "push_flag"); "" when unset. */
	public synchronized String state(String telnum, String field) {
		return get(telnum, field);
	}

	/** The store coupons bought so far, each "<telnum>|<cvs_type>|<cut_point>". */
	public synchronized List<String> coupons() {
		return new ArrayList<>(coupons);
	}

	public static void main(String[] a) throws Exception {
		if (a.length < 4) {
			System.err.println("usage: PayBoxServer port dataFile keyStore storePass [stateFile]");
			System.exit(2);
		}
		start(Integer.parseInt(a[0]), new File(a[1]), new File(a[2]), a[3].toCharArray(), a.length > 4 ? new File(a[4]) : null);
		System.out.println("PayBox stand-in server on https://127.0.0.1:" + a[0]);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String reply;
			if (path.startsWith("/paybox/svc/")) {
				String leaf = path.substring("/paybox/svc/".length());
				if (leaf.endsWith("/")) leaf = leaf.substring(0, leaf.length() - 1);
				reply = service(leaf, form(new String(body, StandardCharsets.UTF_8)));
			} else if (path.equals("/service/ObxCsc.nos") && "cmd=UploadSave".equals(ex.getRequestURI().getQuery())) {
				reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
			} else {
				reply = null;
			}
			byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignore) {
			}
		} finally {
			ex.close();
		}
	}

	/** Parses an urlencoded body ("+" for space) whatever the Content-Type says. */
	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String kv : body.trim().split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** JSON object from key/value pairs; a value is a String or a List of JSON objects made here. */
	@SuppressWarnings("unchecked")
	private static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			if (i > 0) sb.append(',');
			sb.append(quote((String) kv[i])).append(':');
			if (kv[i + 1] instanceof List) sb.append('[').append(String.join(",", (List<String>) kv[i + 1])).append(']');
			else sb.append(quote((String) kv[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	// ---------------------------------------------------------------- services

	private synchronized String service(String leaf, Map<String, String> p) {
		String t = p.getOrDefault("telnum", "");
		if (leaf.equals("authChk_A")) return json("result", "0000");
		if (leaf.equals("join")) return join(t, p);
		// Every other service is for a joined subscriber, found by telnum. An unknown (or moved away)
		// subscriber gets E401, which renew turns into the "balance moved, reinstall" dialog.
		if (st.getProperty(t + ".control_no") == null || st.getProperty(t + ".moved") != null) {
			return leaf.equals("balanceTool") ? json("result", "E401", "req_type", p.getOrDefault("req_type", "")) : json("result", "E401");
		}
		String c = get(t, "control_no");
		switch (leaf) {
			case "rate": {
				List<String> rate = new ArrayList<>();
				for (String[] r : list("rate")) rate.add(json("nation_code", r[0], "nation_name", r[1], "mobile_amt", r[2], "flag_code", r[3]));
				return json("result", "0000", "telnum", t, "control_no", c, "open_date", data.getProperty("rate.open_date"), "rate", rate);
			}
			case "renew": {
				for (String k : new String[] {"token", "app_ver", "os_ver", "model_type"}) put(t, k, p.getOrDefault(k, ""));
				List<String> info = new ArrayList<>();
				for (String[] b : list("banner")) info.add(json("file_name", b[0], "file_url", b[1]));
				String accessNo = st.getProperty(t + ".access_no_in", data.getProperty("renew.access_no_in"));
				return json("result", "0000", "telnum", t, "control_no", c, "lib_ver", data.getProperty("lib_ver"),
						"bx_rate", data.getProperty("renew.bx_rate"), "open_date", data.getProperty("renew.open_date"),
						"access_no_in", accessNo, "access_no_do", data.getProperty("renew.access_no_do"),
						"open_url", data.getProperty("renew.open_url"), "popup_url", data.getProperty("renew.popup_url"),
						"test_url", data.getProperty("renew.test_url"), "info", info);
			}
			case "balance":
				return json("result", "0000", "telnum", t, "control_no", c, "card_amt", get(t, "card_amt"),
						"box_amt", get(t, "box_amt"), "point_amt", get(t, "point_amt"));
			case "balanceTool":
				return balanceTool(t, c, p);
			case "language":
				if (p.getOrDefault("lang_type", "").isEmpty()) return json("result", "E313");
				put(t, "lang_type", p.get("lang_type"));
				return json("result", "0000", "telnum", t, "control_no", c, "lang_type", p.get("lang_type"));
			case "barcode":
				return json("result", "0000", "telnum", t, "control_no", c, "barcode_no", get(t, "bar_code1"));
			case "rateOverseas": {
				String[] os = overseas(p.getOrDefault("dest_no", "").replaceAll("[- ]", ""), null);
				if (os == null) return json("result", "E313");
				List<String> rate = new ArrayList<>();
				for (String r : os[3].split(",")) rate.add(json("req_amt", r.split(":")[0], "cut_amt", r.split(":")[1]));
				return json("result", "0000", "telnum", t, "control_no", c, "dest_no", p.get("dest_no"), "carrier", os[1],
						"money_type", os[2], "rate", rate);
			}
			case "nationOverseas": {
				List<String> nation = new ArrayList<>();
				for (String[] n : list("nation")) nation.add(json("nation_code", n[0], "nation_name", n[1]));
				return json("result", "0000", "telnum", t, "control_no", c, "nation", nation);
			}
			case "helpTelNo": {
				String lang = p.getOrDefault("lang_type", "");
				return json("result", "0000", "telnum", t, "control_no", c,
						"telNo", data.getProperty("help.telNo." + lang, data.getProperty("help.telNo")),
						"fb_Url", data.getProperty("help.fb_Url"), "yt_Url", data.getProperty("help.yt_Url"));
			}
			case "getPoint": {
				int amt = amount(p.get("recharge_amt"));
				if (amt <= 0 || !p.getOrDefault("payment_type", "").matches("[CVMP]")) return json("result", "E313");
				return json("result", "0000", "telnum", t, "control_no", c, "point_amt", String.valueOf(points(amt)),
						"promo_amt", String.valueOf((long) amt * num(data.getProperty("promo.rate")) / 100));
			}
			case "vaccount": {
				String bank = p.getOrDefault("bank_code", "");
				if (!BANKS.contains(bank)) return json("result", "E313");
				return json("result", "0000", "telnum", t, "bank_code", bank, "vaccount", vaccount(t, bank));
			}
			case "PushFlag":
				if (!p.getOrDefault("push_flag", "").matches("[YN]")) return json("result", "E313");
				put(t, "push_flag", p.get("push_flag"));
				return json("result", "0000", "telnum", t, "control_no", c);
			case "PushChk":
				if (p.getOrDefault("fcm_seq", "").isEmpty()) return json("result", "E313");
				put(t, "push." + p.get("fcm_seq"), "read");
				return json("result", "0000", "telnum", t, "control_no", c, "fcm_seq", p.get("fcm_seq"));
			case "accessNo":
				if (!p.getOrDefault("access_no_in", "").matches("[0-9]+")) return json("result", "E313");
				put(t, "access_no_in", p.get("access_no_in"));
				return json("result", "0000", "telnum", t, "control_no", c);
			case "flatMVNO": {
				List<String> mvno = new ArrayList<>();
				for (String[] m : list("mvno")) mvno.add(json("mvno_id", m[0], "mvno_name", m[1], "goods_cd", m[2]));
				return json("result", "0000", "telnum", t, "control_no", c, "mvno", mvno);
			}
			case "flatGOODS": {
				String id = p.getOrDefault("mvno_id", "");
				List<String> goods = new ArrayList<>();
				if (id.equals("0")) {	// the app's "nothing selected" row
					return json("result", "0000", "telnum", t, "control_no", c, "mvno_id", "0", "goods_cd", p.getOrDefault("goods_cd", "0"), "goods", goods);
				}
				String[] m = mvno(id);
				if (m == null) return json("result", "E504");
				for (String[] g : list("goods." + id)) goods.add(json("recharge_amt", g[2], "seq", g[0], "goods_name", g[1], "remark_d", g[3], "remark_v", g[4], "remark_s", g[5]));
				return json("result", "0000", "telnum", t, "control_no", c, "mvno_id", id, "goods_cd", m[2], "goods", goods);
			}
			case "rechargeI": case "rechargeS": case "rechargeM": case "rechargeP": case "rechargeF": case "coupon": {
				String r = recharge(leaf, t, p);
				return r.equals("0000") ? json("result", r, "telnum", t, "control_no", c) : json("result", r);
			}
			default:
				return null;	// 1015 has no URL in the app; anything else is not a service
		}
	}

	private String join(String t, Map<String, String> p) {
		if (!t.matches("01[0-9]{8,9}")) return json("result", "E313");
		if (st.getProperty(t + ".control_no") == null) {
			long no = Long.parseLong(st.getProperty("next.no", "1"));
			st.setProperty("next.no", String.valueOf(no + 1));
			put(t, "control_no", String.format("%012d", no));
			put(t, "bar_code1", String.format("21%014d", no));	// 16 digits: ITF needs an even count
			put(t, "bar_code2", String.format("22%014d", no));
			for (String k : new String[] {"card_amt", "box_amt", "point_amt"}) put(t, k, data.getProperty("new." + k));
		}
		st.remove(t + ".moved");	// a re-join (e.g. after reinstall) keeps control_no, bar codes and balances
		for (String k : new String[] {"device_id", "reg_account", "rcmd_code", "lang_type", "lib_ver", "os_type"}) put(t, k, p.getOrDefault(k, ""));
		return json("result", "0000", "telnum", t, "control_no", get(t, "control_no"), "lib_ver", data.getProperty("lib_ver"),
				"bar_code1", get(t, "bar_code1"), "bar_code2", get(t, "bar_code2"));
	}

	/** R registers email_id/pass_word for the caller; M checks them and moves that id's balances to the caller. */
	private String balanceTool(String t, String c, Map<String, String> p) {
		String type = p.getOrDefault("req_type", ""), id = p.getOrDefault("email_id", "").trim(), pw = p.getOrDefault("pass_word", "").trim();
		if (!type.matches("[RM]") || !id.contains("@") || pw.isEmpty()) return json("result", "E313", "req_type", type);
		String owner = st.getProperty("id." + id + ".telnum");
		boolean pwOk = pw.equals(st.getProperty("id." + id + ".pass_word"));
		if (type.equals("R") ? owner != null && !owner.equals(t) : owner == null || !pwOk) {
			return json("result", "E403", "req_type", type);	// R: the id belongs to another line; M: no such id or a wrong password
		}
		if (owner != null && !owner.equals(t)) {	// balance move: the old line's renew answers E401 from now on
			for (String k : new String[] {"card_amt", "box_amt", "point_amt"}) {
				add(t, k, num(get(owner, k)));
				put(owner, k, "0");
			}
			put(owner, "moved", "Y");
		}
		st.setProperty("id." + id + ".telnum", t);
		st.setProperty("id." + id + ".pass_word", pw);
		put(t, "email_id", id);
		return json("result", "0000", "telnum", t, "control_no", c, "email_id", id, "req_type", type, "pass_word", pw);
	}

	/**
	 * Recharges, coupon and point-mall payments. Returns the result code. Paying: C card and V bank
	 * transfer are billing stand-ins, M takes box money, P takes points. What is bought: call credit
	 * (rechargeI) or box money (rechargeM) of the subscriber recharge_dn; a PPS top-up needs a line
	 * that is open in the data file's pps list; coupons are recorded; PPS, plan and overseas top-ups
	 * reach no balance here. Recharges that quote points first (getPoint: rechargeI, rechargeP,
	 * rechargeF) earn those points when not paid with points.
	 */
	private String recharge(String leaf, String t, Map<String, String> p) {
		String pay = p.getOrDefault("payment_type", "");
		String dn = p.getOrDefault("recharge_dn", "");
		int amt = amount(p.get(leaf.equals("rechargeS") ? "cut_amt" : leaf.equals("coupon") ? "cut_point" : "recharge_amt"));
		if (amt <= 0) return "E313";
		switch (leaf) {
			case "coupon":
				if (!p.getOrDefault("cvs_type", "").matches("[GCSM]")) return "E313";
				pay = "P";
				break;
			case "rechargeI":
				if (!pay.matches("[CVMP]") || !dn.matches(pay.equals("P") ? "[0-9]{9,11}" : MOBILE)) return "E313";
				break;
			case "rechargeM":
				if (!pay.matches("[CV]") || !dn.equals(t)) return "E313";
				break;
			case "rechargeP": {
				if (!pay.matches("[CVMP]")) return "E313";
				if (!dn.matches(MOBILE)) return "E081";
				String refusal = PPS_REFUSALS.get(data.getProperty("pps." + dn, "none"));
				if (refusal != null) return refusal;
				break;
			}
			case "rechargeS": {
				String dest = p.getOrDefault("dest_no", "").replaceAll("[- ]", "");
				String[] os = overseas(dest, p.getOrDefault("nation_code", ""));
				if (!pay.matches("[CVMP]") || os == null || !os[1].equals(p.get("carrier"))
						|| !("," + os[3] + ",").contains("," + p.get("req_amt") + ":" + amt + ",")) return "E313";
				break;
			}
			case "rechargeF": {
				String[] m = mvno(p.getOrDefault("mvno_id", ""));
				if (!pay.matches("[CVM]")) return "E313";
				if (m == null || !m[2].equals(p.get("goods_cd"))) return "E504";
				String[] plan = null;
				for (String[] g : list("goods." + m[0])) if (g[0].equals(p.get("seq"))) plan = g;
				if (plan == null) return "E504";
				if (amt != Integer.parseInt(plan[2])) return "E313";
				if (!dn.matches(MOBILE)) return "E081";
				if (pay.equals("M") && m[3].equals("N")) return "E503";	// a carrier that takes no box money
				break;
			}
		}
		if (pay.equals("M") && num(get(t, "box_amt")) < amt) return "E302";
		if (pay.equals("P") && num(get(t, "point_amt")) < amt) return "E314";
		if (pay.equals("C")) {
			String err = card(t, p, amt);
			if (err != null) return err;
		}
		if (pay.equals("V") && !(BANKS.contains(p.get("bank_code"))
				&& p.getOrDefault("vaccount", "").replace("-", "").equals(vaccount(t, p.get("bank_code")).replace("-", "")))) return "E313";
		if (pay.equals("M")) add(t, "box_amt", -amt);
		if (pay.equals("P")) add(t, "point_amt", -amt);
		if (pay.equals("C")) cardUse(t, amt);
		if (st.getProperty(dn + ".control_no") != null && st.getProperty(dn + ".moved") == null) {
			if (leaf.equals("rechargeI")) add(dn, "card_amt", amt);
			if (leaf.equals("rechargeM")) add(dn, "box_amt", amt);
		}
		if (!pay.equals("P") && leaf.matches("recharge[IPF]")) add(t, "point_amt", points(amt));
		if (leaf.equals("coupon")) coupons.add(t + "|" + p.get("cvs_type") + "|" + amt);
		return "0000";
	}

	/** Card form as the card tabs send it: 16 digits, MMYY not expired, 2 password digits, YYMMDD; then the day and month limits. */
	private String card(String t, Map<String, String> p, int amt) {
		String vt = p.getOrDefault("valid_thru", "");
		if (!p.getOrDefault("credit_card", "").matches("[0-9]{16}")) return "E310";
		if (!vt.matches("(0[1-9]|1[0-2])[0-9]{2}")) return "E311";
		LocalDate now = LocalDate.now();
		if (2000 + Integer.parseInt(vt.substring(2)) < now.getYear()
				|| 2000 + Integer.parseInt(vt.substring(2)) == now.getYear() && Integer.parseInt(vt.substring(0, 2)) < now.getMonthValue()) return "E311";
		if (!p.getOrDefault("pass_word", "").matches("[0-9]{2}")) return "E312";
		if (!p.getOrDefault("birth_date", "").matches("[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])")) return "E313";
		if (used(t, "card_day", now.toString()) + amt > num(data.getProperty("card.day_limit"))) return "E305";
		if (used(t, "card_month", now.toString().substring(0, 7)) + amt > num(data.getProperty("card.month_limit"))) return "E306";
		return null;
	}

	private void cardUse(String t, int amt) {
		String day = LocalDate.now().toString();
		put(t, "card_day", day + " " + (used(t, "card_day", day) + amt));
		put(t, "card_month", day.substring(0, 7) + " " + (used(t, "card_month", day.substring(0, 7)) + amt));
	}

	/** Card money used in the period, from a "<period> <sum>" field. */
	private long used(String t, String k, String period) {
		String[] v = st.getProperty(t + "." + k, "- 0").split(" ");
		return v[0].equals(period) ? Long.parseLong(v[1]) : 0;
	}

	// ---------------------------------------------------------------- upload

	private synchronized String upload(String contentType, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		Inquiry q = new Inquiry();
		if (bm.find()) {
			byte[] all = new byte[body.length + 2];
			all[0] = '\r';
			all[1] = '\n';
			System.arraycopy(body, 0, all, 2, body.length);
			byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(all, delim, 0);
			while (pos >= 0 && pos + delim.length + 1 < all.length && all[pos + delim.length] != '-') {
				int next = indexOf(all, delim, pos + delim.length);
				int hdrEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos + delim.length);
				if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
				String hdr = new String(all, pos + delim.length, hdrEnd - pos - delim.length, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(all, hdrEnd + 4, next);
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(hdr);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(hdr);
				if (name.find()) {
					if (file.find()) {
						q.fileName = file.group(1);
						q.file = content;
					} else {
						q.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}
		String t = q.fields.getOrDefault("telnum", "");
		if (st.getProperty(t + ".control_no") == null || st.getProperty(t + ".moved") != null) return json("result", "E401");
		inquiries.add(q);
		return json("result", "0000", "telnum", t, "control_no", get(t, "control_no"));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- state and catalogues

	private String get(String t, String k) {
		return st.getProperty(t + "." + k, "");
	}

	private void put(String t, String k, String v) {
		st.setProperty(t + "." + k, v);
		save();
	}

	private void add(String t, String k, long v) {
		put(t, k, String.valueOf(num(get(t, k)) + v));
	}

	private void save() {
		if (stateFile == null) return;
		// written aside and moved in whole, so that a reader never sees a half-written file
		File part = new File(stateFile.getPath() + ".part");
		try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(part), StandardCharsets.UTF_8)) {
			st.store(w, "PayBox stand-in server state");
			w.close();
			Files.move(part.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static long num(String s) {
		return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
	}

	/** A positive amount of plain digits that fits an int, else 0. */
	private static int amount(String s) {
		return s != null && s.matches("[0-9]{1,9}") ? Integer.parseInt(s) : 0;
	}

	private long points(int amt) {
		return (long) amt * num(data.getProperty("point.rate")) / 100;
	}

	/** One stable account number per telnum and bank, e.g. 781-0101-2345678. */
	private static String vaccount(String t, String bank) {
		String d = "7" + bank + t;
		return d.substring(0, 3) + "-" + d.substring(3, 7) + "-" + d.substring(7);
	}

	/** Entries "<prefix>.1", "<prefix>.2", ... of the data file, each split on "|". */
	private List<String[]> list(String prefix) {
		List<String[]> l = new ArrayList<>();
		for (int i = 1; data.getProperty(prefix + "." + i) != null; i++) l.add(data.getProperty(prefix + "." + i).split("\\|", -1));
		return l;
	}

	/** The carrier row {id, name, goods_cd, box money Y/N} of mvno_id, or null. */
	private String[] mvno(String id) {
		for (String[] m : list("mvno")) if (m[0].equals(id)) return m;
		return null;
	}

	/** {nation_code, carrier, money_type, "req:cut,..."} for a destination (the longest nation code it starts with), or null. */
	private String[] overseas(String dest, String nation) {
		String[] best = null;
		for (String[] n : list("nation")) {
			String os = data.getProperty("overseas." + n[0]);
			if (os != null && dest.matches("[0-9]+") && dest.startsWith(n[0]) && dest.length() > n[0].length()
					&& (nation == null || nation.equals(n[0])) && (best == null || n[0].length() > best[0].length())) {
				best = (n[0] + "|" + os).split("\\|", -1);
			}
		}
		return best;
	}
}
