/*
 * Plain mutable holder for a method string and an MData payload of title, description and url. No
 * getter or setter checks or changes a value, and data stays null until setData runs.
 */
package com.cynotia.model;

public class EventsInvitation {

    private String method;

    public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public MData getData() {
		return data;
	}

	public void setData(MData data) {
		this.data = data;
	}

	private MData data;

    /**
     * MData is a non-static, package-private inner class, so creating one needs an enclosing
     * EventsInvitation instance.
     */
    class MData {
        private String title;

		private String description;

		private String url;

        public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}



    }
}
