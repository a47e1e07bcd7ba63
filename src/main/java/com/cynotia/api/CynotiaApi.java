/*
 * Wraps a remote JSON service in asynchronous, callback-based calls that all share one Volley
 * request queue created from the application. Each public method builds either a GET request with
 * arguments in the query string, whose body Volley parses into a JSONObject, or a form POST whose
 * raw string body the method parses itself. Every request carries the caller's tag so that
 * cancel(tag) can drop all of that caller's pending calls. Every answer is judged by its "result"
 * and "error_no" fields: result "ok" together with error_no 0 means success, and the "data"
 * payload is then mapped into model objects for the caller's listener, while certain other error
 * numbers pick specific failure callbacks. Login, register and getUser also store the new User on
 * the shared CynotiaApplication and save it before notifying the listener, and transport failures
 * go to ApiErrorListener.onNetworkError.
 */
package com.cynotia.api;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynotia.CynotiaApplication;
import com.cynotia.model.FeedbackInformation;
import com.cynotia.model.LoadImage;
import com.cynotia.model.Product;
import com.cynotia.model.Property;
import com.cynotia.model.User;
import com.cynotia.model.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method returns at once, and results arrive only through the listeners passed in, which
 * Volley by default invokes on the main thread. None of the methods keeps per-call state on this
 * object, so several calls can be in flight together.
 */
public class CynotiaApi {

	/**
	 * Called when Volley reports a transport or HTTP error. register and resetpassword also call
	 * it when the body is not valid JSON, and checkupdate calls it for any answer that is not a
	 * success.
	 */
	public interface ApiErrorListener {
		public void onNetworkError();
	}

	/**
	 * onOk fires only after the new user has been stored and saved on the application.
	 * onUserNotExist maps to error_no 1000 and onPasswordError to 1001; any other failure code
	 * produces no callback.
	 */
	public interface LoginListener {
		public void onOk(User u);
		public void onUserNotExist();
		public void onPasswordError();
	}

	/**
	 * Maps error_no 1003 to onUserExist, 1005 to onVcodeTimeout and 1006 to onVcodeError. Any
	 * other failure code produces no callback.
	 */
	public interface RegisterListener {
		public void onOk(User u);
		public void onUserExist();
		public void onVcodeTimeout();
		public void onVcodeError();
	}
	
	/**
	 * onMobileExist is the success case of checkMobile, and onMobileNotExist corresponds to
	 * error_no 1001.
	 */
	public interface CheckMobileListener {
		public void onMobileExist();
		public void onMobileNotExist();
	}
	
	public interface FeedbackListener {
        public void onFeedbackOk();
    }
	public interface VcodeListener {
        public void onVcodeOk();
    }
	/**
	 * onTokenTimeout is called for every answer that is not a success, whatever its error_no.
	 */
	public interface UserListener {
		public void onOk(User u);
		public void onTokenTimeout();
	}

	public interface ProductArrayListener {
		public void onProducts(ArrayList<Product> ps);
	}

	public interface ProductListener {
		public void onProduct(Product p);
	}

	public interface ImageArrayListener {
		public void onImages(ArrayList<LoadImage> imgs);
	}

	public interface ImageListener{
		public void onImages(ArrayList<LoadImage> imgs);
	}
	
	/**
	 * Used by both property and bid. onNoLoginToken is called for every answer that is not a
	 * success.
	 */
	public interface ProperyListener {
		public void onProperty(Property p);
		public void onNoLoginToken();
	}

	public interface BidListener {
		public void onBid(Property p);
		public void onNoLoginToken();
	}
	
	public interface ServerVersionListener {
	    public void onVersion(Version v);
	}

	/**
	 * onElse receives every answer that is not a success and whose error_no is neither 1000 nor
	 * 1001, so each parsed response ends in exactly one callback.
	 */
	public interface ChangepasswordListener {
		public void onOk();
		public void onUserNotExist();
		public void onPasswordError();
	    public void onElse();
	}
	
	/**
	 * In this interface error_no 1003 maps to onUserNotExist, while register reports the same
	 * number through onUserExist.
	 */
	public interface ResetPasswordListener {
		public void onOk();
		public void onUserNotExist();
		public void onVCodeTimeout();
	    public void onVcodeError();
	}
	
	
	/**
	 * Created once in the constructor. Every request is added here so that cancel can reach it by
	 * tag.
	 */
	private RequestQueue mQueue;
	/**
	 * Receives setUser and saveUser after a successful login, registration or token check.
	 */
	private CynotiaApplication app;

	public CynotiaApi(CynotiaApplication app) {
		this.app = app;
		// The queue is built on the application context, so it is tied to no single screen.
		mQueue = Volley.newRequestQueue(app.getApplicationContext());
	}

	/**
	 * Volley parses the response into a JSONObject before calling listener. A body that is not
	 * JSON therefore goes to errorListener as a parse error and never reaches the listener.
	 */
	private void sendGetRequest(Object tag, String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// The cast selects the constructor that takes a JSONObject body. With a null body the GET
		// request is sent without a body.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Method.GET, url,
				(JSONObject) null, listener, errorListener);
		// The tag is what cancel(tag) matches against.
		jsonObjRequest.setTag(tag);
		mQueue.add(jsonObjRequest);
	}

	/**
	 * The response is delivered as a raw String. Each caller parses it with new JSONObject, so a
	 * malformed body shows up as a JSONException inside the caller rather than as a VolleyError.
	 */
	private void sendPostRequest(Object tag, String url, Map<String, String> params,
			Listener<String> listener, ErrorListener errorListener) {
		PostRequest postRequest = new PostRequest(Method.POST, url, listener,
				errorListener);
		// The params must be set before the request is queued, because the network thread calls
		// getParams when it builds the form-encoded body.
		postRequest.setParams(params);
		postRequest.setTag(tag);
		mQueue.add(postRequest);
	}

	/**
	 * A StringRequest that returns the stored map from getParams, so that Volley encodes it as the
	 * form body. If setParams is never called, getParams returns null and no body is sent.
	 */
	private class PostRequest extends StringRequest {
		private Map<String, String> params;

		public PostRequest(int method, String url, Listener<String> listener,
				ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		public void setParams(Map<String, String> params) {
			this.params = params;
		}

		protected Map<String, String> getParams() {
			return params;
		}
	}

	/**
	 * Cancels every queued or in-flight request carrying this tag. Volley then delivers nothing to
	 * the listeners of those requests.
	 */
	public void cancel(Object tag) {
		mQueue.cancelAll(tag);
	}

	/**
	 * Sends the value of u.getUsername() as the "mobile" field, together with u's password. On
	 * success it builds a fresh User from the response data rather than updating the passed-in u.
	 */
	public void login(Object tag, User u, final LoginListener listener,
			final ApiErrorListener error_listener) {
		String mobile = u.getUsername();
		String password = u.getPassword();
		String url = "https://api.lending.example/api/index.php/Home/user/login";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		sendPostRequest(tag, url, params, new Listener<String>() {
			@Override
			public void onResponse(String body) {
				try {
					JSONObject response = new JSONObject(body);
					String result = response.getString("result");
					int error_no = response.getInt("error_no");
					// Both conditions must hold. For example, result "ok" with error_no 1001 fails
					// this test and is then reported through onPasswordError.
					if (result.compareTo("ok") == 0 && error_no == 0) {
						JSONObject data = response.getJSONObject("data");
						String username = data.getString("user_name");
						String bind_code = data.getString("heepay_no");
						String mobile = data.getString("mobile");
						String token = data.getString("token");
						String idno = data.getString("idno");
						String real_name = data.getString("real_name");
						// JSON numbers are read as double and narrowed to float, so very large or
						// very precise amounts lose precision.
						float coupon = (float) data.getDouble("coupon");
						float money = (float) data.getDouble("money");

						User u = new User();
						u.setUsername(username);
						u.setMobile(mobile);
						u.setBindCode(bind_code);
						u.setToken(token);
						u.setIdno(idno);
						u.setRealName(real_name);
						u.setCoupon(coupon);
						u.setMoney(money);

						// The user is stored and saved before onOk, so the listener already sees
						// the application holding the new user.
						app.setUser(u);
						app.saveUser();

						listener.onOk(u);
					} else if (error_no == 1000) {
						// Only 1000 and 1001 are handled here. Any other non-zero error_no ends
						// the call with no callback at all.
						listener.onUserNotExist();
					} else if (error_no == 1001) {
						listener.onPasswordError();
					}
				} catch (JSONException e) {
					// A missing or mistyped field only prints a stack trace. Neither listener is
					// told.
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}

	/**
	 * Sends the verification code, mobile and password. On success the stored User carries only
	 * the mobile and token returned by the server.
	 */
	public void register(Object tag, User u, final RegisterListener listener,
			final ApiErrorListener error_listener) {

		String url = "https://api.lending.example/api/index.php/Home/user/register";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vcode", u.getVcode());
		params.put("mobile", u.getMobile());
		params.put("password", u.getPassword());

		sendPostRequest(tag, url, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("result");
					int error_no = jsonObject.getInt("error_no");
					if (result.compareTo("ok") == 0 && error_no == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						String mobile = data.getString("mobile");
						String token = data.getString("token");

						// Fields other than mobile and token are left at whatever a new User
						// starts with.
						User u = new User();
						u.setMobile(mobile);
						u.setToken(token);

						app.setUser(u);
						app.saveUser();

						listener.onOk(u);
					} else if (error_no == 1003) {
						listener.onUserExist();
					} else if (error_no == 1005) {
						listener.onVcodeTimeout();
					} else if (error_no == 1006) {
						listener.onVcodeError();
					}
				} catch (JSONException e) {
					// Unlike login, a body that cannot be parsed is reported to the caller as a
					// network error.
					error_listener.onNetworkError();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	/**
	 * Sends the contact value from getFeedbackEmail and the message text. Only a success answer
	 * triggers a callback.
	 */
	public void Feedback(Object tag, FeedbackInformation fi, final FeedbackListener listener, final ApiErrorListener error_listener) {
        String url = "https://api.lending.example/api/index.php/Home/feedback/add?";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contact", fi.getFeedbackEmail());
        params.put("msg", fi.getFeedback());

        sendPostRequest(tag, url, params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    int error_no = jsonObject.getInt("error_no");
                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        listener.onFeedbackOk();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
    }
	
	/**
	 * The mobile number is appended to the query string without URL encoding, so it must contain
	 * only characters that are valid in a URL.
	 */
	public void Vcode(Object tag, User u, final VcodeListener listener,
            final ApiErrorListener error_listener) {
        String mobile = u.getMobile();
        String url = "https://api.lending.example/api/index.php/Home/user/vcode?mobile=" + mobile;
        sendGetRequest(tag, url, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("result");
                    int error_no = response.getInt("error_no");
                    // Only success is reported. A failure error_no ends the call silently.
                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        listener.onVcodeOk();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
    }

	/**
	 * Authenticates with the token. "password" is the current password and "newpassword" its
	 * replacement. The user stored on the application is not changed.
	 */
	public void changepassword(Object tag, User u, final ChangepasswordListener listener,
            final ApiErrorListener error_listener) {
        String token = u.getToken();
        String password = u.getPassword();
        String url = "https://api.lending.example/api/index.php/Home/user/changepassword";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("password", password);
        params.put("newpassword", u.getNewpassword());
        
        sendPostRequest(tag, url, params, new Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject response = new JSONObject(body);
                    String result = response.getString("result");
                    int error_no = response.getInt("error_no");
                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        listener.onOk();
                    } else if (error_no == 1000) {
                        listener.onUserNotExist();
                    } else if (error_no == 1001) {
                        listener.onPasswordError();
                    } else {
                        listener.onElse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
    }
	
	/**
	 * Uses the same three fields as register, but on success it only calls onOk and does not store
	 * any user.
	 */
	public void resetpassword(Object tag, User u, final ResetPasswordListener listener,
            final ApiErrorListener error_listener) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vcode", u.getVcode());
        params.put("mobile", u.getMobile());
        params.put("password", u.getPassword());

        String url = "https://api.lending.example/api/index.php/Home/user/resetpassword?";
        sendPostRequest(tag, url, params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    int error_no = jsonObject.getInt("error_no");
                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        listener.onOk();
                        
                    } else if (error_no == 1003) {
                        // The number 1003 means "user exists" in register but "user does not
                        // exist" here.
                        listener.onUserNotExist();
                    } else if (error_no == 1005) {
                        listener.onVCodeTimeout();
                    } else if (error_no == 1006) {
                        listener.onVcodeError();
                    }
                } catch (JSONException e) {
                    // As in register, a body that cannot be parsed becomes a network error.
                    error_listener.onNetworkError();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
    }
	
	
	
	/**
	 * Checks the token through a GET request. On success it replaces the stored user with the
	 * server's copy, including a possibly new token taken from the data.
	 */
	public void getUser(Object tag, String token, final UserListener listener, final ApiErrorListener error_listener) {
	    String url = "https://api.lending.example/api/index.php/Home/user/checklogin?token="+token;
	    sendGetRequest(tag, url, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("result");
                    int error_no = response.getInt("error_no");
                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String username = data.getString("user_name");
                        String bind_code = data.getString("heepay_no");
                        String mobile = data.getString("mobile");
                        String idno = data.getString("idno");
                        String token = data.getString("token");
                        String real_name = data.getString("real_name");
                        float coupon = (float) data.getDouble("coupon");
                        float money = (float) data.getDouble("money");

                        User u = new User();
                        u.setUsername(username);
                        u.setMobile(mobile);
                        u.setBindCode(bind_code);
                        u.setToken(token);
                        u.setIdno(idno);
                        u.setRealName(real_name);
                        u.setCoupon(coupon);
                        u.setMoney(money);

                        app.setUser(u);
                        app.saveUser();
                        
                        listener.onOk(u);
                    } else {
                        // Any answer that is not a success is treated as an expired token,
                        // including server errors unrelated to the token.
                        listener.onTokenTimeout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
	}
	
	/**
	 * A success answer means the number is already registered, and error_no 1001 means it is not.
	 * Other codes give no callback.
	 */
	public void checkMobile(Object tag, String mobile, final CheckMobileListener listener, final ApiErrorListener error_listener) {
		String url = "https://api.lending.example/api/index.php/Home/user/checkmobile?mobile="+mobile;
		sendGetRequest(tag, url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					int error_no = response.getInt("error_no");

					if (result.compareTo("ok") == 0 && error_no == 0) {
						listener.onMobileExist();
					} else if (error_no == 1001) {
						listener.onMobileNotExist();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	
	/**
	 * Builds one LoadImage per element of the data array. "img" and "type" are required, while
	 * "arg" and "arg1" are optional.
	 */
	public void loadImage(Object tag, final ImageArrayListener listener, final ApiErrorListener error_listener) {
		String url = "https://api.lending.example/api/index.php/Home/index/slider?";
		sendGetRequest(tag, url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					int error_no = response.getInt("error_no");

					if (result.compareTo("ok") == 0 && error_no == 0) {
						JSONArray data = response.getJSONArray("data");
						ArrayList<LoadImage> ps = new ArrayList<LoadImage>();
						// A required field missing from any one element throws, and the whole list
						// is then dropped with no callback.
						for (int i = 0; i < data.length(); i++) {							
							LoadImage l = new LoadImage();
							JSONObject pjson = (JSONObject) data.get(i);							
							l.setImageUrl(pjson.getString("img"));
							l.setType(pjson.getString("type"));
							// The has check leaves the argument unset when the key is absent,
							// instead of throwing as getString would.
							if(pjson.has("arg"))
								l.setArg(pjson.getString("arg"));
							if(pjson.has("arg1"))
								l.setArg1(pjson.getString("arg1"));							
							ps.add(l);
						}
						// An empty data array delivers an empty list rather than a failure.
						listener.onImages(ps);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	
	/**
	 * Type and page go into the query string as plain integers. An empty data array yields an
	 * empty list.
	 */
	public void loadProducts(Object tag, int type, int page, final ProductArrayListener listener,
			final ApiErrorListener error_listener) {
		String url = "https://api.lending.example/api/index.php/Home/deal/getlist?type="
				+ type + "&page=" + page;
		sendGetRequest(tag, url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					int error_no = response.getInt("error_no");

					if (result.compareTo("ok") == 0 && error_no == 0) {
						JSONArray data = response.getJSONArray("data");
						ArrayList<Product> ps = new ArrayList<Product>();
						for (int i = 0; i < data.length(); i++) {

							Product p = new Product();
							JSONObject pjson = (JSONObject) data.get(i);

							// List entries carry only this subset of fields. loadProduct fills the
							// rest, such as sub name, dates, loan type and mortgage list.
							p.setId(pjson.getInt("id"));
							p.setBorrowAmount((float) pjson
									.getDouble("borrow_amount"));
							p.setLoadMoney((float) pjson.getDouble("load_money"));
							p.setName(pjson.getString("name"));
							p.setRate((float) pjson.getDouble("rate"));
							p.setRepayTimeType(pjson.getInt("repay_time_type"));
							p.setRepayTime(pjson.getInt("repay_time"));

							ps.add(p);
						}
						listener.onProducts(ps);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	/**
	 * Fetches one product by id with its full detail, including the time fields and the mortgage
	 * strings.
	 */
	public void loadProduct(Object tag, int id, final ProductListener listener, final ApiErrorListener error_listener) {
		String url = "https://api.lending.example/api/index.php/Home/deal/getdeal?id="+id;
		sendGetRequest(tag, url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					int error_no = response.getInt("error_no");

					if (result.compareTo("ok") == 0 && error_no == 0) {
						JSONObject data = response.getJSONObject("data");
						Product p = new Product();
						p.setId(data.getInt("id"));
						p.setName(data.getString("name"));
						p.setRate((float) data.getDouble("rate"));
						p.setSubName(data.getString("sub_name"));
						p.setBorrowAmount((float) data.getDouble("borrow_amount"));
						p.setLoadMoney((float) data.getDouble("load_money"));
						// The enddate, create_time and current_time values are read as int, so the
						// server must send them as whole numbers in range.
						p.setEnddate(data.getInt("enddate"));
						p.setRepayTimeType(data.getInt("repay_time_type"));
						p.setLoantype(data.getInt("loantype"));
						p.setRepayTime(data.getInt("repay_time"));
						p.setCreateTime(data.getInt("create_time"));
						p.setCurrentTime(data.getInt("current_time"));
						
						// Each element of the mortgage array is copied in order into the product's
						// list. An empty array gives an empty list.
						JSONArray mortgages = data.getJSONArray("mortgage");
						System.out.println(mortgages.length());
						ArrayList<String> ms = new ArrayList<String>();
						for(int i = 0; i < mortgages.length(); i++) {
							ms.add((String)mortgages.get(i));
						}
						p.setMortgage(ms);
						
						listener.onProduct(p);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	/**
	 * The data object holds a single product with the same fields as a list entry plus the sub
	 * name. Time fields, loan type and mortgages stay unset.
	 */
	public void recommend(Object tag, final ProductListener listener, final ApiErrorListener error_listener) {
		String url = "https://api.lending.example/api/index.php/Home/deal/recommend?";
		sendGetRequest(tag, url, new Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					int error_no = response.getInt("error_no");
					
					if (result.compareTo("ok") == 0 && error_no == 0) {
						JSONObject data = response.getJSONObject("data");
						Product p = new Product();
						p.setId(data.getInt("id"));
                        p.setName(data.getString("name"));
                        p.setRate((float) data.getDouble("rate"));
                        p.setSubName(data.getString("sub_name"));
                        p.setBorrowAmount((float) data.getDouble("borrow_amount"));
                        p.setLoadMoney((float) data.getDouble("load_money"));
                        p.setRepayTimeType(data.getInt("repay_time_type"));
                        p.setRepayTime(data.getInt("repay_time"));
                        
                        listener.onProduct(p);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error_listener.onNetworkError();
			}
		});
	}
	
	/**
	 * Sends the token in the query string. Any answer that is not a success goes to
	 * onNoLoginToken.
	 */
	public void property(Object tag, String token, final ProperyListener listener, final ApiErrorListener error_listener) {
	    String url = "https://api.lending.example/api/index.php/Home/uc/info?token="+token;
	    sendGetRequest(tag, url, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("result");
                    int error_no = response.getInt("error_no");

                    if (result.compareTo("ok") == 0 && error_no == 0) {
	                    JSONObject data = response.getJSONObject("data");
	                    Property p = new Property();
	                    // All five account figures are required. If any one is missing, parsing
	                    // throws and no callback is made.
	                    p.setYesterdayProfit((float) data.getDouble("yesterday_profit"));
	                    p.setProfitRank((float) data.getDouble("profit_rank"));
	                    p.setBidMoney((float) data.getDouble("bid_money"));
	                    p.setMoney((float) data.getDouble("money"));
	                    p.setTotalProfit((float) data.getDouble("total_profit"));
	                    listener.onProperty(p);
	                } else {
	                    listener.onNoLoginToken();
	                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
	}

	/**
	 * Calls the same endpoint as property but fills only the money field, reporting through
	 * ProperyListener.onProperty. The other Property fields keep their starting values.
	 */
	public void bid(Object tag, String token, final ProperyListener listener, final ApiErrorListener error_listener) {
        String url = "https://api.lending.example/api/index.php/Home/uc/info?token="+token;
        sendGetRequest(tag, url, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("result");
                    int error_no = response.getInt("error_no");

                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        JSONObject data = response.getJSONObject("data");
                        Property p = new Property();
                        p.setMoney((float)data.getDouble("money"));
                        listener.onProperty(p);
                    } else{
                        listener.onNoLoginToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
    }
	
	/**
	 * The version strings are passed on as they are, and any comparison with the installed version
	 * is left to the listener.
	 */
	public void checkupdate(Object tag, final ServerVersionListener listener, final ApiErrorListener error_listener){
	    String url = "https://api.lending.example/api/index.php/Home/index/androidupdate";
	    sendGetRequest(tag, url, new Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("result");
                    int error_no = response.getInt("error_no");
                    
                    if (result.compareTo("ok") == 0 && error_no == 0) {
                        JSONObject data = response.getJSONObject("data");
                        Version v = new Version();
                        v.setVersion(data.getString("version"));
                        v.setChangeLog(data.getString("change_log"));
                        v.setDownUrl(data.getString("down_url"));
                        v.setMinVersion(data.getString("min_version"));
                        
                        listener.onVersion(v);
                    } else {
                        // Because a failure answer is reported as onNetworkError, the caller
                        // cannot tell a server refusal from a transport failure.
                        error_listener.onNetworkError();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_listener.onNetworkError();
            }
        });
	}
}
