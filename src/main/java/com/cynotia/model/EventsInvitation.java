package com.cynotia.model;

public class EventsInvitation {

    private String method;

    /**
     * getResult and setResult read and write the field named method.
     */
    public String getResult() {
		return method;
	}

	public void setResult(String result) {
		this.method = result;
	}

	public MData getData() {
		return data;
	}

	public void setData(MData data) {
		this.data = data;
	}

	private MData data;

    /**
     * MData is a non-static inner class, so every instance needs an enclosing EventsInvitation.
     */
    class MData {
        private String title;

		private String description;

		private String url;

        /**
         * These accessors map version to title, change_log to description and down_url to url.
         */
        public String getVersion() {
			return title;
		}

		public void setVersion(String version) {
			this.title = version;
		}

		public String getChange_log() {
			return description;
		}

		public void setChange_log(String change_log) {
			this.description = change_log;
		}

		public String getDown_url() {
			return url;
		}

		public void setDown_url(String down_url) {
			this.url = down_url;
		}



    }
}
