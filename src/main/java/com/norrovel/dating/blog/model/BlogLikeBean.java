/*
 * Carries one liker's card for a blog: identity, picture, a few flags and location, all as strings
 * except the picture. It is Serializable so it can go into an Intent or Bundle, and Java
 * serialization of it then also needs its PictureBean to be serializable.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

/**
 * One user who voted for (liked) a blog, as listed under the blog.
 */
public class BlogLikeBean implements Serializable {
	private String blog_id;
	private String usr_id;
	private String username;
	private String gender;
	/**
	 * Age is text, so any numeric compare or sort has to parse it first.
	 */
	private String age;
	private PictureBean picture;
	private String isGuest;
	private String is_profile_hidden;
	private String country;
	private String state;
	private String city;

	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	public String getIsGuest() {
		return isGuest;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	/**
	 * The hidden-profile flag and the location fields below have getters only, so code can read
	 * them but cannot set them after the object is built.
	 */
	public String getIs_profile_hidden() {
		return is_profile_hidden;
	}

	public String getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	public String getCity() {
		return city;
	}
}
